/*
 * End-to-end check of the CLEANUP service. After two translogs and a synchronizer key are seeded,
 * one cleanup must remove the translogs and every key. A second run on the emptied state must not
 * print a stack trace.
 */
package com.selnenia.pravegasearch.cli;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.selnenia.pravegasearch.common.action.ActionRequest;

import org.junit.jupiter.api.Test;

class CleanUpCliTest {

    @Test
    void cleanupDeletesTheTranslogsAndTheSynchronizerKeys() throws Exception {
        CliRunner.writeTranslog("translog-gone1", new ActionRequest("g1", "index", "d"));
        CliRunner.writeTranslog("translog-gone2", new ActionRequest("g2", "index", "d"));
        CliRunner.putKey("index-gone", "1");
        CliRunner.run("--service", "CLEANUP", "--operation", "cleanup");
        String translogs = CliRunner.run("--service", "TRANSLOG", "--operation", "LIST");
        assertFalse(translogs.contains("gone1") || translogs.contains("gone2"));
        assertTrue(CliRunner.run("--service", "SYNCHRONIZER", "--operation", "LIST_KEYS").contains("keys : []"));
        // Stack-trace frames print as a tab followed by "at ", so their absence shows the second
        // run printed no exception.
        assertFalse(CliRunner.run("--service", "CLEANUP", "--operation", "cleanup").contains("\tat "));
    }
}
