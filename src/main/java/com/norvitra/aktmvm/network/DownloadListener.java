/*
 * onHeaders comes once per response, before any onProgress call. onProgress comes only while a
 * body is being saved to a file.
 */
package com.norvitra.aktmvm.network;

/**
 * Told about a ServerRequest while it runs: the response headers, then the saved percentage.
 */
public interface DownloadListener {
    void onProgress(int progress);
    void onHeaders(String headers);
}
