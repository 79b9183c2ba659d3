package com.selnenia.pravegasearch.common.streaming;

import com.selnenia.pravegasearch.common.exception.PravegaReaderException;

import io.pravega.client.stream.EventRead;

public interface StreamReader<T> {

    /**
     * Returns the next event, or an EventRead whose event is null when the read times out.
     */
    EventRead<T> readFrom() throws PravegaReaderException;
}
