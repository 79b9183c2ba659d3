/*
 * Immutable state for a Pravega state synchronizer, mapping string keys to serializable objects
 * kept sorted in a TreeMap. An update never changes a state: put returns a new one carrying the
 * new revision, so states already handed out stay as they were.
 */
package com.selnenia.pravegasearch.common.synchronizer;

import io.pravega.client.state.InitialUpdate;
import io.pravega.client.state.Revision;
import io.pravega.client.state.Revisioned;

import java.io.Serializable;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * The state of the object set synchronizer: objects by key, in key order.
 */
public class ObjectSetState implements Revisioned {

    private final String scopedStreamName;

    private final Revision revision;

    private final Map<String, Serializable> objects;

    ObjectSetState(String scopedStreamName, Revision revision, Map<String, Serializable> objects) {
        this.scopedStreamName = scopedStreamName;
        this.revision = revision;
        this.objects = objects;
    }

    @Override
    public String getScopedStreamName() {
        return scopedStreamName;
    }

    @Override
    public Revision getRevision() {
        return revision;
    }

    public Set<String> keys() {
        // Read-only view in key order: after putting index-b and then index-a, the set iterates as
        // [index-a, index-b].
        return Collections.unmodifiableSet(objects.keySet());
    }

    public Serializable get(String key) {
        return objects.get(key);
    }

    ObjectSetState put(Revision newRevision, String key, Serializable value) {
        // The copy leaves the old state untouched. An existing key is overwritten, so putting
        // index-c twice leaves one entry holding the later value.
        Map<String, Serializable> newObjects = new TreeMap<>(objects);
        newObjects.put(key, value);
        return new ObjectSetState(scopedStreamName, newRevision, newObjects);
    }

    /**
     * The first update of the synchronizer's stream: an empty set.
     */
    public static class Init implements InitialUpdate<ObjectSetState>, Serializable {

        private static final long serialVersionUID = 1L;

        @Override
        public ObjectSetState create(String scopedStreamName, Revision revision) {
            return new ObjectSetState(scopedStreamName, revision, new TreeMap<>());
        }
    }
}
