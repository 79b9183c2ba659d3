package com.selnenia.pravegasearch.common.streaming.pravega;

import io.pravega.client.state.Revision;
import io.pravega.client.state.RevisionedStreamClient;

import java.util.Iterator;
import java.util.Map.Entry;

public class RevisionClient<T> {

    private final RevisionedStreamClient<T> client;

    RevisionClient(RevisionedStreamClient<T> client) {
        this.client = client;
    }

    /**
     * Returns the value of the stream's latest revision, or null when the stream holds none.
     */
    public T read() {
        T value = null;
        Iterator<Entry<Revision, T>> revisions = client.readFrom(client.fetchOldestRevision());
        while (revisions.hasNext()) {
            value = revisions.next().getValue();
        }
        return value;
    }
}
