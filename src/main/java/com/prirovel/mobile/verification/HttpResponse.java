package com.prirovel.mobile.verification;

/**
 * A status, its message and the body read from the web service.
 */
final class HttpResponse {
    final int statusCode;
    final String body;
    final String statusMessage;

    HttpResponse(int statusCode, String body, String statusMessage) {
        this.statusCode = statusCode;
        this.body = body;
        this.statusMessage = statusMessage;
    }

    @Override
    public String toString() {
        return "HttpResponse{" + statusCode + " " + statusMessage + ": " + body + '}';
    }
}
