/*
 * Implements the SYNCHRONIZER service: it lists the keys held by an object synchronizer or prints
 * one key's value as a string. synchronizerOptions reads the type and key options and dispatches
 * on the operation. Only the type "pravega_sync", which is also the default, creates a
 * PravegaObjectSynchronizer; any other type prints nothing.
 */
package com.selnenia.pravegasearch.cli;

import com.selnenia.pravegasearch.common.synchronizer.ObjectSetSynchronizer;
import com.selnenia.pravegasearch.common.synchronizer.PravegaObjectSynchronizer;
import com.google.common.base.Preconditions;

import org.apache.commons.cli.CommandLine;

public class SynchronizerCli {

    private static final String DEFAULT_SYNCHRONIZER = "pravega_sync";

    private static final String DEFAULT_SERVICE_NAME = "SYNCHRONIZER";

    /**
     * Each call whose type matches replaces this with a new PravegaObjectSynchronizer, so nothing
     * is reused between calls.
     */
    private ObjectSetSynchronizer synchronizer;

    void doListKeys(String synchronizerType) {

        if(synchronizerType.equals(DEFAULT_SYNCHRONIZER)){

            synchronizer = new PravegaObjectSynchronizer();

            System.out.print("keys : "+ synchronizer.listKeys());
         }
     }

     void doGetValue(String synchronizerType, String key) {

         Preconditions.checkNotNull(key, "key cannot be null to get the value");

         if(synchronizerType.equals(DEFAULT_SYNCHRONIZER)){

             synchronizer = new PravegaObjectSynchronizer();

             System.out.println("Value of the Key :"+key +" = " + synchronizer.getValueAsString(key));
         }
     }

     void synchronizerOptions(CommandLine cmd, String operation) {

        String synchronizerType = cmd.hasOption("synchronizertype") ? cmd.getOptionValue("synchronizertype") : DEFAULT_SYNCHRONIZER;

        // An absent --key becomes an empty string, which passes the null check in doGetValue.
        String key = cmd.hasOption("key") ? cmd.getOptionValue("key") : "";

        switch (operation) {
            case "LIST_KEYS":
                doListKeys(synchronizerType);
                break;
            case "GET_VALUE":
                doGetValue(synchronizerType, key);
                break;
            default:Main.usage(DEFAULT_SERVICE_NAME);
        }
    }
}
