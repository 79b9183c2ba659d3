/*
 * Checks the SYNCHRONIZER service of bin/cli against keys that CliRunner.putKey writes to
 * psearch/metadata.
 */
package com.selnenia.pravegasearch.cli;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class SynchronizerCliTest {

    @Test
    void listKeysPrintsTheKeysOfThePravegaSynchronizerOnly() throws Exception {
        CliRunner.putKey("index-a", "1");
        CliRunner.putKey("index-b", "2");
        // Keys print sorted. The list is matched only up to index-b because other tests add keys,
        // such as index-c, to the same stream.
        assertTrue(CliRunner.run("--service", "SYNCHRONIZER", "--operation", "LIST_KEYS")
                .contains("keys : [index-a, index-b"));
        // With the zookeeper synchronizer type, no keys line may be printed at all.
        assertFalse(CliRunner.run("--service", "SYNCHRONIZER", "--operation", "LIST_KEYS",
                "--synchronizertype", "zookeeper").contains("keys"));
    }

    @Test
    void getValuePrintsTheValueOfTheKey() throws Exception {
        CliRunner.putKey("index-c", "green");
        assertTrue(CliRunner.run("--service", "SYNCHRONIZER", "--operation", "GET_VALUE", "--key", "index-c")
                .contains("Value of the Key :index-c = green"));
        assertFalse(CliRunner.run("--service", "SYNCHRONIZER", "--operation", "GET_VALUE", "--key", "nothing")
                .contains("\tat "));
    }
}
