/*
 * Wraps one scope/stream pair on the controller named by ConfigFactory's PravegaConfig, and hands
 * out string writers, string readers and a revision client for it. Most operations open their own
 * manager or client factory from the one ClientConfig. getWriter and createReaderGroup call
 * createStream first, so they work on a new name. getReader needs its group to exist already, and
 * getRevisionedClient needs the stream to exist already.
 */
package com.selnenia.pravegasearch.common.streaming.pravega;

import com.selnenia.pravegasearch.common.config.ConfigFactory;
import com.selnenia.pravegasearch.common.exception.PravegaReaderException;
import com.selnenia.pravegasearch.common.streaming.StreamReader;
import com.selnenia.pravegasearch.common.streaming.StreamWriter;

import io.pravega.client.ClientConfig;
import io.pravega.client.EventStreamClientFactory;
import io.pravega.client.SynchronizerClientFactory;
import io.pravega.client.admin.ReaderGroupManager;
import io.pravega.client.admin.StreamManager;
import io.pravega.client.state.SynchronizerConfig;
import io.pravega.client.stream.ConfigMismatchException;
import io.pravega.client.stream.EventStreamReader;
import io.pravega.client.stream.EventStreamWriter;
import io.pravega.client.stream.EventWriterConfig;
import io.pravega.client.stream.InvalidStreamException;
import io.pravega.client.stream.ReaderConfig;
import io.pravega.client.stream.ReaderGroup;
import io.pravega.client.stream.ReaderGroupConfig;
import io.pravega.client.stream.ReinitializationRequiredException;
import io.pravega.client.stream.Stream;
import io.pravega.client.stream.StreamConfiguration;
import io.pravega.client.stream.TruncatedDataException;
import io.pravega.client.stream.impl.JavaSerializer;
import io.pravega.client.stream.impl.UTF8StringSerializer;

import java.io.Serializable;
import java.net.URI;

/**
 * One Pravega stream, reached through the controller that the "pravega" config names. Events are
 * UTF-8 strings; revisions are Java-serialized objects.
 */
public class PravegaStream {

    /**
     * Timeout in milliseconds for each readNextEvent call, so a read with no event returns after
     * 2000 ms instead of blocking.
     */
    private static final long READ_TIMEOUT_MS = 2000;

    private final String scope;

    private final String stream;

    private final ClientConfig clientConfig;

    private PravegaStream(String scope, String stream) {
        this.scope = scope;
        this.stream = stream;
        // ConfigFactory.initConfig(PravegaConfig) must run first; otherwise getPravegaConfig
        // returns null and this throws NullPointerException. A URI that URI.create cannot parse
        // throws IllegalArgumentException.
        this.clientConfig = ClientConfig.builder()
                .controllerURI(URI.create(ConfigFactory.getPravegaConfig().controllerUri()))
                .build();
    }

    public static PravegaStream getInstance(String scope, String stream) {
        return new PravegaStream(scope, stream);
    }

    public ClientConfig getClientConfig() {
        return clientConfig;
    }

    /**
     * Creates the scope and the stream where they are missing.
     */
    public void createStream() {
        try (StreamManager streamManager = StreamManager.create(clientConfig)) {
            // The stream is created inside the scope, so the scope call must come first.
            streamManager.createScope(scope);
            streamManager.createStream(scope, stream, StreamConfiguration.builder().build());
        }
    }

    private boolean exists() {
        try (StreamManager streamManager = StreamManager.create(clientConfig)) {
            return streamManager.checkStreamExists(scope, stream);
        }
    }

    public StreamWriter<String> getWriter() {
        createStream();
        EventStreamWriter<String> writer = EventStreamClientFactory.withScope(scope, clientConfig)
                .createEventWriter(stream, new UTF8StringSerializer(), EventWriterConfig.builder().build());
        // join blocks until the write future completes, which is how writeTo returns only once the
        // event is stored; a failed write surfaces here as a CompletionException.
        return event -> writer.writeEvent(event).join();
    }

    /**
     * Creates the reader group on this stream. A group of that name that reads another stream is
     * reset to read this one from its head.
     */
    public void createReaderGroup(String groupName) {
        createStream();
        ReaderGroupConfig config = ReaderGroupConfig.builder().stream(Stream.of(scope, stream)).build();
        try (ReaderGroupManager readerGroupManager = ReaderGroupManager.withScope(scope, clientConfig)) {
            try {
                readerGroupManager.createReaderGroup(groupName, config);
            } catch (ConfigMismatchException e) {
                try (ReaderGroup readerGroup = readerGroupManager.getReaderGroup(groupName)) {
                    readerGroup.resetReaderGroup(config);
                }
            }
        }
    }

    public StreamReader<String> getReader(String groupName, String readerId) {
        // Creates neither the stream nor the group, so createReaderGroup must have run for
        // groupName.
        EventStreamReader<String> reader = EventStreamClientFactory.withScope(scope, clientConfig)
                .createReader(readerId, groupName, new UTF8StringSerializer(), ReaderConfig.builder().build());
        return () -> {
            try {
                return reader.readNextEvent(READ_TIMEOUT_MS);
            } catch (ReinitializationRequiredException | TruncatedDataException e) {
                throw new PravegaReaderException("Reader " + readerId + " cannot read from " + groupName, e);
            }
        };
    }

    /**
     * Hands the reader's segments back to the group, from the group's last known position.
     */
    public void readerOffline(String groupName, String readerId) {
        try (ReaderGroupManager readerGroupManager = ReaderGroupManager.withScope(scope, clientConfig);
             ReaderGroup readerGroup = readerGroupManager.getReaderGroup(groupName)) {
            // Needed when a reader's process ended without closing it: until then the group keeps
            // that reader's segments and no other reader gets their events.
            readerGroup.readerOffline(readerId, null);
        }
    }

    /**
     * Seals and deletes the stream. A stream that does not exist is left as it is.
     */
    public void deleteStream() {
        // A missing stream never reaches sealStream, so a second delete just returns.
        if (!exists()) {
            return;
        }
        try (StreamManager streamManager = StreamManager.create(clientConfig)) {
            // Pravega deletes only sealed streams, so the seal must come first.
            streamManager.sealStream(scope, stream);
            streamManager.deleteStream(scope, stream);
        }
    }

    /**
     * Opens the revisions of an existing stream, read as T.
     */
    public <T extends Serializable> RevisionClient<T> getRevisionedClient() {
        // Unlike getWriter, this never creates the stream, so an unknown id fails here instead of
        // leaving a new empty stream behind.
        if (!exists()) {
            throw new InvalidStreamException("No such stream: " + scope + "/" + stream);
        }
        return new RevisionClient<>(SynchronizerClientFactory.withScope(scope, clientConfig)
                .createRevisionedStreamClient(stream, new JavaSerializer<T>(), SynchronizerConfig.builder().build()));
    }
}
