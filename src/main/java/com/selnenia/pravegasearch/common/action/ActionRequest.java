/*
 * Immutable, Java-serializable record of one request: an id, an action name and a document, each
 * set once in the constructor. Its toString gives the brace format that the translog CLI tests
 * look for word for word.
 */
package com.selnenia.pravegasearch.common.action;

import java.io.Serializable;

/**
 * A request of the search service, as its translog holds it.
 */
public class ActionRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String requestId;

    private final String action;

    private final String document;

    public ActionRequest(String requestId, String action, String document) {
        this.requestId = requestId;
        this.action = action;
        this.document = document;
    }

    @Override
    public String toString() {
        return "ActionRequest{requestId=" + requestId + ", action=" + action + ", document=" + document + "}";
    }
}
