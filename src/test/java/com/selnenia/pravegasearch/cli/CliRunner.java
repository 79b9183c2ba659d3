package com.selnenia.pravegasearch.cli;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.selnenia.pravegasearch.common.config.ConfigFactory;
import com.selnenia.pravegasearch.common.config.PravegaConfig;
import com.selnenia.pravegasearch.common.streaming.pravega.PravegaStream;
import com.selnenia.pravegasearch.common.synchronizer.ObjectSetState;
import com.selnenia.pravegasearch.common.synchronizer.ObjectSetUpdate;

import io.pravega.client.SynchronizerClientFactory;
import io.pravega.client.state.RevisionedStreamClient;
import io.pravega.client.state.StateSynchronizer;
import io.pravega.client.state.SynchronizerConfig;
import io.pravega.client.stream.impl.JavaSerializer;
import io.pravega.local.LocalPravegaEmulator;

import java.io.File;
import java.io.Serializable;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Runs bin/cli as a user does, against a local Pravega that is started once per test run unless
 * one already answers. Writes translogs and synchronizer keys as the search service does.
 */
final class CliRunner {

    /** Tells this run's scopes apart from those of an earlier run on the same Pravega. */
    static final String RUN = Long.toString(System.currentTimeMillis(), 36);

    static {
        try (Socket socket = new Socket("localhost", 9091)) {
            // A local Pravega is already running.
        } catch (Exception notRunning) {
            try {
                LocalPravegaEmulator.builder().zkPort(4000).controllerPort(9090).segmentStorePort(6000)
                        .restServerPort(9091).enableRestServer(true).build().start();
            } catch (Exception e) {
                throw new IllegalStateException("Cannot start the local Pravega", e);
            }
        }
        ConfigFactory.initConfig((PravegaConfig) () -> "tcp://localhost:9090");
    }

    private CliRunner() {
    }

    /** Runs bin/cli to its end and returns what it printed, logs included. */
    static String run(String... args) throws Exception {
        File out = File.createTempFile("cli", ".out");
        Process process = start(out, args);
        boolean ended = process.waitFor(60, TimeUnit.SECONDS);
        process.destroyForcibly();
        assertTrue(ended, "bin/cli did not end: " + List.of(args));
        assertEquals(0, process.exitValue());
        return Files.readString(out.toPath());
    }

    /** Runs bin/cli until it has printed the expected text or 40 seconds have passed, then kills it. */
    static String runUntil(String expected, String... args) throws Exception {
        File out = File.createTempFile("cli", ".out");
        Process process = start(out, args);
        long deadline = System.currentTimeMillis() + 40_000;
        while (!Files.readString(out.toPath()).contains(expected) && System.currentTimeMillis() < deadline) {
            Thread.sleep(200);
        }
        process.destroyForcibly().waitFor();
        return Files.readString(out.toPath());
    }

    private static Process start(File out, String... args) throws Exception {
        out.deleteOnExit();
        List<String> command = new ArrayList<>(List.of("bin/cli"));
        command.addAll(List.of(args));
        return new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(out).start();
    }

    /** Writes the values as revisions of stream translog/id, the last one latest. */
    static void writeTranslog(String id, Serializable... values) {
        PravegaStream stream = PravegaStream.getInstance("translog", id);
        stream.createStream();
        try (SynchronizerClientFactory factory = SynchronizerClientFactory.withScope("translog", stream.getClientConfig());
             RevisionedStreamClient<Serializable> client = factory.createRevisionedStreamClient(id,
                     new JavaSerializer<>(), SynchronizerConfig.builder().build())) {
            for (Serializable value : values) {
                client.writeUnconditionally(value);
            }
        }
    }

    /** Puts the key into the synchronizer on psearch/metadata. */
    static void putKey(String key, String value) {
        PravegaStream stream = PravegaStream.getInstance("psearch", "metadata");
        stream.createStream();
        try (SynchronizerClientFactory factory = SynchronizerClientFactory.withScope("psearch", stream.getClientConfig());
             StateSynchronizer<ObjectSetState> synchronizer = factory.createStateSynchronizer("metadata",
                     new JavaSerializer<ObjectSetUpdate>(), new JavaSerializer<ObjectSetState.Init>(),
                     SynchronizerConfig.builder().build())) {
            synchronizer.initialize(new ObjectSetState.Init());
            synchronizer.updateStateUnconditionally(new ObjectSetUpdate(key, value));
        }
    }
}
