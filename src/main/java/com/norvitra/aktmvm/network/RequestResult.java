/*
 * Filled by ServerRequest.execute2. data stays null for status-only requests and on any failure.
 */
package com.norvitra.aktmvm.network;

import java.util.HashMap;

/**
 * What a ServerRequest hands back. data holds the body text, the saved file path or the header
 * lines, by the request's type.
 */
public class RequestResult {
    public ResultCode resultCode;
    public HashMap resultMap = new HashMap();
    public String data;
}
