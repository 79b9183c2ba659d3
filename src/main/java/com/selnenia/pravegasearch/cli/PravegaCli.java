/*
 * Implements the PRAVEGA service: writing one string event, reading events, taking a reader
 * offline and listing the streams of a scope. pravegaOptions resolves the scope and stream and
 * dispatches on the operation. Write, read and offline go through PravegaStream.getInstance.
 * Listing calls a Pravega REST endpoint on localhost:9091 with Apache HttpClient and parses the
 * JSON reply. CleanUpCli and TranslogCli also use listStreams, and all reader work uses the fixed
 * reader group name "cli".
 */
package com.selnenia.pravegasearch.cli;

import com.selnenia.pravegasearch.common.exception.PravegaReaderException;
import com.selnenia.pravegasearch.common.streaming.StreamReader;
import com.selnenia.pravegasearch.common.streaming.StreamWriter;
import com.selnenia.pravegasearch.common.streaming.pravega.PravegaStream;

import io.pravega.client.stream.EventRead;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.commons.cli.CommandLine;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.json.JSONArray;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PravegaCli {

    private static final Logger log = LoggerFactory.getLogger(PravegaCli.class);

    /**
     * READ and OFFLINE share this group name, so OFFLINE can act on a reader that an earlier READ
     * created with the same --readerid.
     */
    private static final String WORKLOAD_ID = "cli";

    private static final String PRAVEGA_ENDPOINT="http://localhost:9091";

    private static final String DEFAULT_SCOPE_NAME = "psearch";

    private static final String DEFAULT_STREAM_NAME = "psearch-stream";

    private static final String DEFAULT_SERVICE_NAME = "PRAVEGA";

    void doWriteEvent(CommandLine cmd, String scope, String stream) {

        // An absent --data and an empty one are treated the same way.
        String data = cmd.hasOption("data") ? cmd.getOptionValue("data") : "";

        if (data.isEmpty()) {
            Main.usage(DEFAULT_SERVICE_NAME);
            return;
        }

        PravegaStream pravegaStream = PravegaStream.getInstance(scope, stream);

        StreamWriter<String> writer = pravegaStream.getWriter();

        writer.writeTo(data);

        System.out.println("Event has been write to Pravega successfully");
    }

    void doReadEvent(CommandLine cmd, String scope, String stream) {

        // Without --readerid, a random UUID names the reader, so each run joins the group as a new
        // reader; pass an explicit id to be able to take it offline later.
        String readerId = cmd.hasOption("readerid") ? cmd.getOptionValue("readerid") : UUID.randomUUID().toString();

        PravegaStream pravegaStream = PravegaStream.getInstance(scope, stream);

        // The group is created before getReader so the reader has a group to join.
        pravegaStream.createReaderGroup(WORKLOAD_ID);

        StreamReader<String> reader = pravegaStream.getReader(WORKLOAD_ID, readerId);

        // The loop ends only when a read throws PravegaReaderException, so otherwise the command
        // keeps waiting for new events until the process is stopped.
        while (true) {
            EventRead<String> event = null;
            try {
                event = reader.readFrom();
            } catch (PravegaReaderException e) {
                log.error("Cannot read event from pravega");
                return;
            }
            // Pravega's EventRead holds a null event when a read times out or marks a checkpoint,
            // so only real payloads are printed.
            if (event.getEvent() != null) {
                String res = event.getEvent();
                System.out.println("Event readed: " + res);
            }
        }

   }

    void doOffline(CommandLine cmd, String scope, String stream) {

        String readerId = cmd.hasOption("readerid") ? cmd.getOptionValue("readerid") : UUID.randomUUID().toString();

        PravegaStream pravegaStream = PravegaStream.getInstance(scope, stream);

        // With no --readerid, the random id matches no reader that an earlier READ created.
        pravegaStream.readerOffline(WORKLOAD_ID, readerId);
    }

    void doListStreams(CommandLine cmd) {

        // An absent --scope leaves an empty scope segment in the request URL.
        String scope = cmd.hasOption("scope") ? cmd.getOptionValue("scope") : "";

        System.out.println("Listing Streams for the scope "+scope +" :");

        List<String> streamNames =  listStreams(scope);

        for(int i=0; i<streamNames.size(); i++) {
            System.out.println(streamNames.get(i));
        }
    }

    /**
     * Returns stream names in the order of the "streams" array in the JSON body; for example,
     * {"streams":[{"streamName":"a"},{"streamName":"b"}]} gives [a, b]. Any failure (the HTTP
     * call, a non-200 status or JSON parsing) is caught and printed as ERROR without a newline.
     * Names added before the failure are still returned, so callers always get a list, possibly
     * empty.
     */
    public List<String> listStreams(String scope){

        String url = PRAVEGA_ENDPOINT+ "/v1/scopes/"+scope+"/streams";

        List<String> streamNames = new ArrayList<String>();

        CloseableHttpClient client = HttpClientBuilder.create().build();

        HttpGet request = new HttpGet(url);

        // Try-with-resources on an existing variable closes the client when the block ends,
        // whether it succeeds or fails.
        try (client) {
            HttpResponse response = client.execute(request);

            // A scope that is missing or not named is answered with an error status and no body.
            if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                throw new HttpResponseException(response.getStatusLine().getStatusCode(),
                        response.getStatusLine().getReasonPhrase());
            }

            try (BufferedReader rd = new BufferedReader(
                    new InputStreamReader(response.getEntity().getContent(), StandardCharsets.UTF_8))) {

                // Lines are joined without separators before parsing, because the JSON parser does
                // not need them.
                StringBuffer result = new StringBuffer();

                String data;

                while ((data = rd.readLine()) != null) {
                    result.append(data);
                }

                final JSONObject jb = new JSONObject(result.toString());

                JSONArray array = jb.getJSONArray("streams");


                for (int i=0; i<array.length(); i++) {

                    JSONObject arrayValue = array.getJSONObject(i);

                    streamNames.add(arrayValue.getString("streamName"));
                }
            }

        } catch (Exception e) {
            System.out.print("ERROR: "+e.getMessage());
        }

        return streamNames;
    }

    /**
     * Scope and stream default to "psearch" and "psearch-stream" for WRITE, READ and OFFLINE.
     * LIST_STREAMS reads "--scope" itself.
     */
    void pravegaOptions(CommandLine cmd, String operation) {

        String scope = cmd.hasOption("scope") ? cmd.getOptionValue("scope") : DEFAULT_SCOPE_NAME;

        String stream = cmd.hasOption("stream") ? cmd.getOptionValue("stream") : DEFAULT_STREAM_NAME;

        switch (operation) {
            case "WRITE":
                doWriteEvent(cmd, scope, stream);
                break;
            case "READ":
                doReadEvent(cmd, scope, stream);
                break;
            case "OFFLINE":
                doOffline(cmd, scope, stream);
                break;
            case "LIST_STREAMS":
                doListStreams(cmd);
                break;
            default:Main.usage(DEFAULT_SERVICE_NAME);
        }
    }

}
