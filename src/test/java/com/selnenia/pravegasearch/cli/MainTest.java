/*
 * Checks how bin/cli handles bad command lines: a missing service or operation, an unknown service
 * name, and options it does not expect. Each case must still end with exit status 0, which
 * CliRunner.run asserts.
 */
package com.selnenia.pravegasearch.cli;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class MainTest {

    @Test
    void missingServiceOrOperationIsReportedAndTheProcessEnds() throws Exception {
        assertTrue(CliRunner.run("--service", "PRAVEGA")
                .contains("required option \"service\" or \"operation\" is missing"));
        assertTrue(CliRunner.run("--operation", "LIST")
                .contains("required option \"service\" or \"operation\" is missing"));
    }

    @Test
    void unknownServiceIsReportedWithStatusZero() throws Exception {
        // Service names are matched with their case, so lower-case pravega counts as unknown.
        assertTrue(CliRunner.run("--service", "pravega", "--operation", "READ")
                .contains("ERROR: Services 'PRAVGEA, TRANSLOG, SYNCHRONIZER ,CLEANUP' only"));
    }

    @Test
    void unexpectedOptionsAreLoggedAndTheProcessEnds() throws Exception {
        assertTrue(CliRunner.run("--service", "PRAVEGA", "--operation", "READ", "--bogus", "x")
                .contains("Unexpected options:"));
        assertTrue(CliRunner.run("--service", "PRAVEGA", "--operation").contains("Unexpected options:"));
    }
}
