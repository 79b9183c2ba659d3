/*
 * Implements the TRANSLOG service over the "translog" Pravega scope, where each stream is one
 * translog. REQUEST and RESPONSE open the stream named by --translogid, read it through a
 * RevisionClient and print the result as an ActionRequest or ActionResponse. LIST uses
 * PravegaCli.listStreams and prints each stream name with its leading part removed.
 */
package com.selnenia.pravegasearch.cli;

import com.selnenia.pravegasearch.common.action.ActionRequest;
import com.selnenia.pravegasearch.common.action.ActionResponse;
import com.selnenia.pravegasearch.common.streaming.pravega.PravegaStream;
import com.selnenia.pravegasearch.common.streaming.pravega.RevisionClient;

import java.util.List;

import org.apache.commons.cli.CommandLine;

public class TranslogCli {

    private static final String DEFAULT_SCOPE_NAME = "translog";

    private static final String DEFAULT_SERVICE_NAME = "TRANSLOG";

    void doReadActionFromTranslog(CommandLine cmd, String scope, boolean response) {
        
        String translogId = cmd.hasOption("translogid") ? cmd.getOptionValue("translogid") : "";
        
        try {

            PravegaStream pravegaStream = PravegaStream.getInstance(scope, translogId);

            if(!response) {

                // The variable the client is assigned to fixes its element type, so the response
                // flag alone decides whether the stream is read as requests or as responses.
                RevisionClient<ActionRequest> revisionClient = pravegaStream.getRevisionedClient();

                ActionRequest actionRequest = revisionClient.read();

                System.out.println(actionRequest.toString());

            }else {

                RevisionClient<ActionResponse> revisionClient = pravegaStream.getRevisionedClient();

                ActionResponse actionResponse = revisionClient.read();

                System.out.println(actionResponse.toString());


            }


        }catch(Exception e) {
            // Any exception from opening or reading is printed rather than thrown, and the command
            // then ends normally.
            System.out.print("ERROR:"+e);
        }

    }

    void doListTranslog() {

        PravegaCli pravegaCli = new PravegaCli();

        System.out.println("Listing Translog for the scope translog :");

        List<String> streamNames =  pravegaCli.listStreams(DEFAULT_SCOPE_NAME);

        for(int i=0; i<streamNames.size(); i++) {

            String stream = streamNames.get(i);

            // Each stream name must contain a hyphen. The limit of 2 keeps everything after the
            // first hyphen, so "abc-x-1" prints "x-1".
            String id[] = stream.split("-",2);

            String translogName =  id[1];


            System.out.println(translogName);
        }
    }

    void translogOptions(CommandLine cmd, String operation) {

        switch (operation) {
            case "REQUEST":
                doReadActionFromTranslog(cmd, DEFAULT_SCOPE_NAME, false);
                break;
            case "RESPONSE":
                doReadActionFromTranslog(cmd, DEFAULT_SCOPE_NAME, true);
                break;
            case "LIST":
                doListTranslog();
                break;
            default:Main.usage(DEFAULT_SERVICE_NAME);
        }
    }
}
