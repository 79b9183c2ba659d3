/*
 * Immutable, Java-serializable record of a request's outcome: the same request id, a numeric
 * status and a message. Its toString brace format, such as status=200, is what the translog CLI
 * tests expect.
 */
package com.selnenia.pravegasearch.common.action;

import java.io.Serializable;

/**
 * The search service's response to an ActionRequest, as its translog holds it.
 */
public class ActionResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String requestId;

    private final int status;

    private final String message;

    public ActionResponse(String requestId, int status, String message) {
        this.requestId = requestId;
        this.status = status;
        this.message = message;
    }

    @Override
    public String toString() {
        return "ActionResponse{requestId=" + requestId + ", status=" + status + ", message=" + message + "}";
    }
}
