/*
 * Drives the PRAVEGA service of bin/cli against the local Pravega: writing, reading through reader
 * groups, taking a reader offline, and listing streams. READ keeps running until it is killed, so
 * the read checks use runUntil and wait for the expected event text.
 */
package com.selnenia.pravegasearch.cli;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class PravegaCliTest {

    @Test
    void writeNeedsDataAndWritesToTheDefaultStream() throws Exception {
        // An empty --data counts as missing and prints the usage text.
        assertTrue(CliRunner.run("--service", "PRAVEGA", "--operation", "WRITE", "--data", "")
                .contains("Usage for PRAVEGA"));
        assertTrue(CliRunner.run("--service", "PRAVEGA", "--operation", "WRITE", "--data", "p1")
                .contains("Event has been write to Pravega successfully"));
        // With no --scope or --stream given, WRITE lands in scope psearch, in a stream listed as
        // psearch-stream.
        assertTrue(CliRunner.run("--service", "PRAVEGA", "--operation", "LIST_STREAMS", "--scope", "psearch")
                .contains("psearch-stream"));
    }

    @Test
    void readPrintsTheEventsOfTheStreamItNames() throws Exception {
        // A scope unique to this run keeps events from earlier runs on the same Pravega out of the
        // reads.
        String scope = "reads" + CliRunner.RUN;
        CliRunner.run("--service", "PRAVEGA", "--operation", "WRITE", "--scope", scope, "--stream", "s1", "--data", "a1");
        CliRunner.run("--service", "PRAVEGA", "--operation", "WRITE", "--scope", scope, "--stream", "s2", "--data", "b1");
        assertTrue(CliRunner.runUntil("Event readed: a1",
                "--service", "PRAVEGA", "--operation", "READ", "--scope", scope, "--stream", "s1")
                .contains("Event readed: a1"));
        String second = CliRunner.runUntil("Event readed: b1",
                "--service", "PRAVEGA", "--operation", "READ", "--scope", scope, "--stream", "s2");
        assertTrue(second.contains("Event readed: b1"));
        // Both streams share a scope, so finding b1 without a1 shows the second READ followed s2
        // only.
        assertFalse(second.contains("Event readed: a1"));
    }

    @Test
    void offlineHandsTheReadersEventsToAnotherReader() throws Exception {
        String scope = "offline" + CliRunner.RUN;
        CliRunner.run("--service", "PRAVEGA", "--operation", "WRITE", "--scope", scope, "--data", "e1");
        CliRunner.runUntil("Event readed: e1",
                "--service", "PRAVEGA", "--operation", "READ", "--scope", scope, "--readerid", "r1");
        // r1 was killed and still holds the stream, so e2 waits for it.
        CliRunner.run("--service", "PRAVEGA", "--operation", "WRITE", "--scope", scope, "--data", "e2");
        // Without OFFLINE, the killed r1 keeps the stream's segments, and r2 would not get e2
        // before runUntil's 40 seconds ran out.
        CliRunner.run("--service", "PRAVEGA", "--operation", "OFFLINE", "--scope", scope, "--readerid", "r1");
        assertTrue(CliRunner.runUntil("Event readed: e2",
                "--service", "PRAVEGA", "--operation", "READ", "--scope", scope, "--readerid", "r2")
                .contains("Event readed: e2"));
    }

    @Test
    void listStreamsNeedsAScope() throws Exception {
        CliRunner.run("--service", "PRAVEGA", "--operation", "WRITE", "--scope", "lists", "--stream", "s1", "--data", "x");
        // Pins the exact layout: a header line, then one stream name per line.
        assertTrue(CliRunner.run("--service", "PRAVEGA", "--operation", "LIST_STREAMS", "--scope", "lists")
                .contains("Listing Streams for the scope lists :\ns1\n"));
        String noScope = CliRunner.run("--service", "PRAVEGA", "--operation", "LIST_STREAMS");
        // A missing scope must be reported as an ERROR line, without stack frames.
        assertTrue(noScope.contains("ERROR: "));
        assertFalse(noScope.contains("\tat "));
    }

    @Test
    void unknownOperationPrintsTheUsage() throws Exception {
        assertTrue(CliRunner.run("--service", "PRAVEGA", "--operation", "DROP").contains("Usage for PRAVEGA"));
    }
}
