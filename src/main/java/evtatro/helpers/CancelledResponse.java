package evtatro.helpers;

import protos.RequestType;
import protos.Response;
import protos.ResponseStatus;

/**
 * Given to a request's callback when the request could not be sent or its connection was lost.
 */
public class CancelledResponse implements ServerResponse {
    private final int seqNo;
    private final RequestType type;

    public CancelledResponse(int seqNo, RequestType type) {
        this.seqNo = seqNo;
        this.type = type;
    }

    @Override
    public boolean success() {
        return false;
    }

    @Override
    public int seqNo() {
        return seqNo;
    }

    @Override
    public RequestType controlRequestType() {
        return type;
    }

    @Override
    public ResponseStatus responseStatus() {
        return null;
    }

    @Override
    public String responseErrorString() {
        return "Cancelled";
    }

    @Override
    public Response proto() {
        return null;
    }
}
