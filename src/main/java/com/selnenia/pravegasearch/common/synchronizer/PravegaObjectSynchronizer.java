/*
 * Exposes the keys and values of the state synchronizer on psearch/metadata, the stream that
 * CliRunner.putKey also writes to. Each read first pulls updates written by other processes, then
 * answers from the local state.
 */
package com.selnenia.pravegasearch.common.synchronizer;

import com.selnenia.pravegasearch.common.streaming.pravega.PravegaStream;

import io.pravega.client.SynchronizerClientFactory;
import io.pravega.client.state.StateSynchronizer;
import io.pravega.client.state.SynchronizerConfig;
import io.pravega.client.stream.impl.JavaSerializer;

import java.util.Set;

/**
 * The object set held by Pravega's state synchronizer on stream psearch/metadata.
 */
public class PravegaObjectSynchronizer implements ObjectSetSynchronizer {

    private static final String SCOPE = "psearch";

    private static final String STREAM = "metadata";

    private final StateSynchronizer<ObjectSetState> synchronizer;

    public PravegaObjectSynchronizer() {
        PravegaStream pravegaStream = PravegaStream.getInstance(SCOPE, STREAM);
        // Ensures the stream exists before the synchronizer is built on it.
        pravegaStream.createStream();
        synchronizer = SynchronizerClientFactory.withScope(SCOPE, pravegaStream.getClientConfig())
                .createStateSynchronizer(STREAM, new JavaSerializer<ObjectSetUpdate>(),
                        new JavaSerializer<ObjectSetState.Init>(), SynchronizerConfig.builder().build());
        // Writes the empty initial state only when the stream has none; a state that another
        // process initialized first is kept.
        synchronizer.initialize(new ObjectSetState.Init());
    }

    @Override
    public Set<String> listKeys() {
        synchronizer.fetchUpdates();
        return synchronizer.getState().keys();
    }

    @Override
    public String getValueAsString(String key) {
        synchronizer.fetchUpdates();
        return String.valueOf(synchronizer.getState().get(key));
    }
}
