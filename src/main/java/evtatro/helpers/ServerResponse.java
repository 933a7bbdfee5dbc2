package evtatro.helpers;

import protos.RequestType;
import protos.Response;
import protos.ResponseStatus;

/**
 * What a request callback receives: the server's answer, or a stand-in when none could come.
 */
public interface ServerResponse {
    boolean success();

    int seqNo();

    RequestType controlRequestType();

    ResponseStatus responseStatus();

    String responseErrorString();

    /**
     * The answer message, or null when the request never reached the server.
     */
    Response proto();
}
