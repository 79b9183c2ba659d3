package com.selnenia.pravegasearch.common.exception;

/**
 * Thrown when a Pravega reader can no longer read from its reader group.
 */
public class PravegaReaderException extends Exception {

    private static final long serialVersionUID = 1L;

    public PravegaReaderException(String message, Throwable cause) {
        super(message, cause);
    }
}
