package com.androidnetworking.error;

import okhttp3.Response;

/**
 * Part of the Fast Android Networking stand-in: a failed request, with the HTTP response if one
 * came (error code 0 when none did).
 */
public class ANError extends Exception {

    private final Response response;

    public ANError(Throwable cause, Response response) {
        super(cause);
        this.response = response;
    }

    public Response getResponse() {
        return response;
    }

    public int getErrorCode() {
        return response == null ? 0 : response.code();
    }
}
