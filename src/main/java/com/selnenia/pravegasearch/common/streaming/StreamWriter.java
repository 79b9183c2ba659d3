package com.selnenia.pravegasearch.common.streaming;

public interface StreamWriter<T> {

    /**
     * Writes one event and returns once the stream holds it.
     */
    void writeTo(T event);
}
