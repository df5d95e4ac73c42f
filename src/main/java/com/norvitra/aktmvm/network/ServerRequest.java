/*
 * Sends one HTTP request through HttpURLConnection and turns the reply into a RequestResult. The
 * caller adds form parameters and an optional DownloadListener, binds an ApiRequest as owner, then
 * calls execute2. execute2 blocks the calling thread while it connects and reads. The result
 * reaches the owner after the connection is closed, whether the request succeeded or not, unless a
 * non-I/O exception escapes.
 */
package com.norvitra.aktmvm.network;

import com.norvitra.aktmvm.jniload.AKJNILoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * The app's HTTP client. method: 0 GET, 1 POST (form), 2 HEAD. type: 0 status only, 1 body text
 * into data, 4 body saved to destPath (data = destPath), 5 response headers into data, one
 * "Name;value" per line.
 */
public class ServerRequest {
    private final String url;
    private final int method;
    private final int type;
    private final String destPath;
    /**
     * Kept in insertion order and sent only for POST; other methods ignore them.
     */
    private final ArrayList<String[]> params = new ArrayList<String[]>();
    private DownloadListener listener;
    /** Receives the result; set by ApiRequest.execute. */
    ApiRequest owner;

    public ServerRequest(String url, int method, int type, String destPath) {
        this.url = url;
        this.method = method;
        this.type = type;
        this.destPath = destPath;
    }

    /**
     * Base URL n of the content server, ending in "/".
     */
    public static String getRequestParams(int n) {
        // The bytes come from native code and are decoded with the platform default charset; a
        // null array gives null.
        byte[] value = AKJNILoader.getRequestParams(n);
        return value == null ? null : new String(value);
    }

    public void addParam(String name, String value) {
        params.add(new String[] { name, value });
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    /**
     * Sends the request on the calling thread and hands the result to the bound ApiRequest.
     */
    public void execute2() {
        RequestResult result = new RequestResult();
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Connect and read are each limited to 30 seconds, and a timeout is an IOException,
            // which makes it a network error.
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            // Any method value other than 1 or 2 falls back to GET.
            connection.setRequestMethod(method == 1 ? "POST" : method == 2 ? "HEAD" : "GET");
            if (method == 1) {
                StringBuilder body = new StringBuilder();
                for (String[] p : params) {
                    if (body.length() > 0) {
                        body.append('&');
                    }
                    // Names and values are URL-encoded as UTF-8, and a null value becomes empty.
                    // For example, (q, "a b") and (p, null) give "q=a+b&p=".
                    body.append(URLEncoder.encode(p[0], "UTF-8")).append('=')
                            .append(URLEncoder.encode(p[1] == null ? "" : p[1], "UTF-8"));
                }
                byte[] bytes = body.toString().getBytes("UTF-8");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = connection.getOutputStream();
                out.write(bytes);
                out.close();
            }
            // Headers are read for every status, so the listener sees them even for an error
            // reply.
            int status = connection.getResponseCode();
            String headers = readHeaders(connection);
            if (listener != null) {
                listener.onHeaders(headers);
            }
            // Only 200 counts as success. Any other status, including other 2xx codes, gives
            // ServerError and no data.
            if (status != HttpURLConnection.HTTP_OK) {
                result.resultCode = ResultCode.kNetworkResult_ServerError;
            } else {
                // Type 0, or any unknown type, leaves data null on success.
                if (type == 1) {
                    result.data = readBody(connection);
                } else if (type == 4) {
                    saveBody(connection);
                    result.data = destPath;
                } else if (type == 5) {
                    result.data = headers;
                }
                result.resultCode = ResultCode.kNetworkResult_Succeeded;
            }
        } catch (IOException e) {
            // A malformed URL also ends up here, since MalformedURLException is an IOException.
            result.resultCode = ResultCode.kNetworkResult_NetworkError;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        // Without a bound owner the result is dropped.
        if (owner != null) {
            owner.handleResult(result);
        }
    }

    private static String readHeaders(HttpURLConnection connection) {
        StringBuilder headers = new StringBuilder();
        // The loop stops at the first index without a value. Entries without a key, such as the
        // status line HttpURLConnection reports at index 0, are skipped, and a repeated header
        // gives one line per occurrence.
        for (int i = 0; connection.getHeaderField(i) != null; i++) {
            String name = connection.getHeaderFieldKey(i);
            if (name == null) {
                continue;
            }
            if (headers.length() > 0) {
                headers.append('\n');
            }
            headers.append(name).append(';').append(connection.getHeaderField(i));
        }
        return headers.toString();
    }

    private static String readBody(HttpURLConnection connection) throws IOException {
        InputStream in = connection.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        in.close();
        // The whole body is buffered in memory and decoded as UTF-8.
        return out.toString("UTF-8");
    }

    private void saveBody(HttpURLConnection connection) throws IOException {
        File file = new File(destPath);
        // A bare file name has no parent, so no directories are made.
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        // Is -1 when the server sends no length, which turns progress reports off.
        long total = connection.getContentLength();
        InputStream in = connection.getInputStream();
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            long saved = 0;
            int percent = -1;
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                saved += n;
                // The product is computed in long to avoid overflow, and a report goes out only
                // when the whole percentage changes. For example, a total of 20000 read in chunks
                // of 8192, 8192 and 3616 bytes reports 40, 81 and 100.
                if (listener != null && total > 0 && saved * 100 / total != percent) {
                    percent = (int) (saved * 100 / total);
                    listener.onProgress(percent);
                }
            }
        } finally {
            // Both streams are closed even if a read or write fails, the output first.
            out.close();
            in.close();
        }
    }
}
