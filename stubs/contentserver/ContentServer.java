/*
 * Stand-in for the app's content server (a game's server, which can't be had here). It listens on
 * 127.0.0.1 and answers "/<n>/<path>", where n is the base URL number of ServerRequest.getRequestParams:
 * a POST to "<name>.php" is answered with the file "<n>/<name>[_<param value>...].json" (the form
 * values in the order sent, curDate left out); any other path with the file "<n>/<path>"
 * ("index.html" for a directory). HEAD gives only the headers; Last-Modified is the file's time.
 * A missing file is a 404. The files live beside this one, under stubs/contentserver/.
 */
package contentserver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;

public class ContentServer implements Runnable {
    static final File ROOT = new File("stubs/contentserver");
    private final ServerSocket socket;
    private final File overlay;

    private ContentServer(ServerSocket socket, File overlay) {
        this.socket = socket;
        this.overlay = overlay;
    }

    /** Binds a free port on 127.0.0.1 and points the system property aktmvm.server at it. */
    public static ContentServer start() {
        return start(null);
    }

    /**
     * As start(), but a file under overlay is answered before the one beside this file, so that a
     * test changes only its own server's answers.
     */
    public static ContentServer start(File overlay) {
        try {
            ContentServer cs = new ContentServer(new ServerSocket(0, 50, InetAddress.getLoopbackAddress()), overlay);
            Thread thread = new Thread(cs, "ContentServer");
            thread.setDaemon(true);
            thread.start();
            System.setProperty("aktmvm.server", "http://127.0.0.1:" + cs.socket.getLocalPort() + "/");
            return cs;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void stop() {
        System.clearProperty("aktmvm.server");
        try {
            socket.close();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public void run() {
        while (!socket.isClosed()) {
            // Each connection answers exactly one request and then closes, with Connection: close,
            // so HTTP/1.1 keep-alive is never kept up.
            try (Socket client = socket.accept()) {
                answer(client.getInputStream(), client.getOutputStream());
            } catch (IOException e) {
                // the socket was closed by stop(), or the client went away
            }
        }
    }

    private void answer(InputStream in, OutputStream out) throws IOException {
        String[] request = readLine(in).split(" ");
        String method = request[0];
        String path = request[1].substring(1);
        int length = 0;
        for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
            if (line.toLowerCase().startsWith("content-length:")) {
                length = Integer.parseInt(line.substring(15).trim());
            }
        }
        // Only a Content-Length body is read, so a chunked request body, which HTTP/1.1 allows, is
        // taken here as empty.
        byte[] body = in.readNBytes(length);
        File file;
        if (method.equals("POST") && path.endsWith(".php")) {
            StringBuilder name = new StringBuilder(path.substring(0, path.length() - 4));
            for (String pair : new String(body, "UTF-8").split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv.length == 2 && !kv[0].equals("curDate")) {
                    name.append('_').append(URLDecoder.decode(kv[1], "UTF-8"));
                }
            }
            file = new File(ROOT, name + ".json");
        } else {
            file = new File(ROOT, path);
            if (overlay != null && new File(overlay, path).isFile()) {
                file = new File(overlay, path);
            }
            if (file.isDirectory()) {
                file = new File(file, "index.html");
            }
        }
        if (!file.isFile()) {
            out.write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes("UTF-8"));
            return;
        }
        byte[] data = Files.readAllBytes(file.toPath());
        // Conditional headers such as If-Modified-Since are never looked at, so a file that exists
        // always gets a full 200, never the 304 an HTTP server may send.
        String headers = "HTTP/1.1 200 OK\r\nContent-Length: " + data.length
                + "\r\nLast-Modified: " + DateTimeFormatter.RFC_1123_DATE_TIME.format(
                        Instant.ofEpochMilli(file.lastModified()).atOffset(ZoneOffset.UTC))
                + "\r\nConnection: close\r\n\r\n";
        out.write(headers.getBytes("UTF-8"));
        if (!method.equals("HEAD")) {
            out.write(data);
        }
        out.flush();
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            if (c != '\r') {
                line.write(c);
            }
        }
        return line.toString("UTF-8");
    }
}
