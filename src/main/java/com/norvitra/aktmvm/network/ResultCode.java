/*
 * ApiRequest.validate counts only kNetworkResult_Succeeded as success, so both error codes fail it
 * alike.
 */
package com.norvitra.aktmvm.network;

/**
 * Outcome of one ServerRequest. NetworkError means no connection or an I/O failure; ServerError an
 * HTTP status other than 200, or a body the request class rejects.
 */
public enum ResultCode {
    kNetworkResult_Succeeded,
    kNetworkResult_NetworkError,
    kNetworkResult_ServerError
}
