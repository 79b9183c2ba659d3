/*
 * Removes the search system's Pravega streams. It first deletes the single "metadata" stream in
 * the "psearch" scope, then every stream that the REST listing reports in the "translog" scope.
 * Each stream is opened with PravegaStream.getInstance and removed with deleteStream.
 */
package com.selnenia.pravegasearch.cli;

import com.selnenia.pravegasearch.common.streaming.pravega.PravegaStream;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CleanUpCli {


    private static final Logger log = LoggerFactory.getLogger(CleanUpCli.class);

    private static final String DEFAULT_SYNCHRONIZER_SCOPE = "psearch";

    private static final String DEFAULT_SYNCHRONIZER_STREAM= "metadata";

    private static final String DEFAULT_TRANSLOG_SCOPE ="translog";

    void doCleanup() {

        log.info("Psearch Cleanup Started:  ");

        synchronizerCleanUp();

        translogCleanUp();

    }

    void synchronizerCleanUp() {

        log.info("Synchronizer Cleanup Started:  ");

        PravegaStream pravegaStream = PravegaStream.getInstance(DEFAULT_SYNCHRONIZER_SCOPE, DEFAULT_SYNCHRONIZER_STREAM);

        pravegaStream.deleteStream();

    }

    void translogCleanUp() {

        log.info("Translog Cleanup Started:  ");

        PravegaCli pravegaCli = new PravegaCli();

        // If the listing fails, listStreams prints the error and returns whatever it had
        // collected, so an empty list means no translog stream is deleted here.
        List<String> streamNames =  pravegaCli.listStreams(DEFAULT_TRANSLOG_SCOPE);

        for(int i=0; i<streamNames.size(); i++) {

            PravegaStream pravegaStream = PravegaStream.getInstance(DEFAULT_TRANSLOG_SCOPE, streamNames.get(i));

            pravegaStream.deleteStream();
        }

    }

}
