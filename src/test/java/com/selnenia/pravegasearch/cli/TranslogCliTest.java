/*
 * Checks the TRANSLOG service of bin/cli on translog streams filled with Java-serialized
 * ActionRequest and ActionResponse revisions. REQUEST and RESPONSE must print the latest
 * revision's toString, and LIST must name the translog streams.
 */
package com.selnenia.pravegasearch.cli;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.selnenia.pravegasearch.common.action.ActionRequest;
import com.selnenia.pravegasearch.common.action.ActionResponse;

import org.junit.jupiter.api.Test;

class TranslogCliTest {

    @Test
    void requestPrintsTheLatestActionRequest() throws Exception {
        // Two revisions are written, and only the later one, r1, may appear, matching how
        // RevisionClient.read keeps the last value it iterates.
        CliRunner.writeTranslog("translog-req", new ActionRequest("r0", "index", "old"),
                new ActionRequest("r1", "index", "{\"title\":\"a\"}"));
        assertTrue(CliRunner.run("--service", "TRANSLOG", "--operation", "REQUEST", "--translogid", "translog-req")
                .contains("ActionRequest{requestId=r1, action=index, document={\"title\":\"a\"}}"));
    }

    @Test
    void responsePrintsTheLatestActionResponseAndAnUnknownIdOneError() throws Exception {
        CliRunner.writeTranslog("translog-resp", new ActionRequest("r2", "delete", "d"),
                new ActionResponse("r2", 200, "deleted"));
        assertTrue(CliRunner.run("--service", "TRANSLOG", "--operation", "RESPONSE", "--translogid", "translog-resp")
                .contains("ActionResponse{requestId=r2, status=200, message=deleted}"));
        String unknown = CliRunner.run("--service", "TRANSLOG", "--operation", "RESPONSE", "--translogid", "translog-none");
        // Counts the occurrences of ERROR:. Limit -1 keeps trailing empty strings, so "x ERROR: y"
        // splits into two parts for one match, and an ERROR: at the very end still counts.
        assertEquals(1, unknown.split("ERROR:", -1).length - 1);
        // The failed lookup must not have created a translog-none stream.
        assertFalse(CliRunner.run("--service", "TRANSLOG", "--operation", "LIST").contains("none"));
    }

    @Test
    void listDropsThePrefixOfEachTranslog() throws Exception {
        CliRunner.writeTranslog("translog-abc-1", new ActionRequest("r3", "index", "d"));
        String list = CliRunner.run("--service", "TRANSLOG", "--operation", "LIST");
        // Stream translog-abc-1 is listed as abc-1, with the leading translog- cut off.
        assertTrue(list.contains("Listing Translog for the scope translog :\n") && list.contains("\nabc-1\n"));
    }
}
