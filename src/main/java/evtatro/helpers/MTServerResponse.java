/*
 * Wraps a Response read from the server behind the ServerResponse interface, reading each answer
 * straight from the held message; an answer counts as a success only when its status is NO_ERROR.
 */
package evtatro.helpers;

import protos.RequestType;
import protos.Response;
import protos.ResponseStatus;

/**
 * A Response read from the server connection.
 */
public class MTServerResponse implements ServerResponse {
    public final Response serverResponse;

    public MTServerResponse(Response response) {
        this.serverResponse = response;
    }

    @Override
    public boolean success() {
        return serverResponse.status == ResponseStatus.NO_ERROR;
    }

    @Override
    public int seqNo() {
        return serverResponse.seq;
    }

    @Override
    public RequestType controlRequestType() {
        return serverResponse.type;
    }

    @Override
    public ResponseStatus responseStatus() {
        return serverResponse.status;
    }

    @Override
    public String responseErrorString() {
        // Falls back to the status name when the server sent no text, so the error string is never
        // null.
        return serverResponse.statusText != null ? serverResponse.statusText : String.valueOf(serverResponse.status);
    }

    @Override
    public Response proto() {
        return serverResponse;
    }

    @Override
    public String toString() {
        // String.valueOf keeps toString from failing on a null message.
        return String.valueOf(serverResponse);
    }
}
