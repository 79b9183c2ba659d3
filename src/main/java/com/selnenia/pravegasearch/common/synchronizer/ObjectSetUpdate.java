/*
 * Synchronizer update that sets one key to one value; it is Java-serialized onto the stream, and
 * each state applies it to get its successor.
 */
package com.selnenia.pravegasearch.common.synchronizer;

import io.pravega.client.state.Revision;
import io.pravega.client.state.Update;

import java.io.Serializable;

/**
 * Puts one object under its key.
 */
public class ObjectSetUpdate implements Update<ObjectSetState>, Serializable {

    private static final long serialVersionUID = 1L;

    private final String key;

    private final Serializable value;

    public ObjectSetUpdate(String key, Serializable value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public ObjectSetState applyTo(ObjectSetState oldState, Revision newRevision) {
        // Returns a new state; oldState itself is not changed.
        return oldState.put(newRevision, key, value);
    }
}
