/*
 * Entry point of a command-line tool that inspects and maintains Pravega streams. main loads the
 * configuration, declares the long options, parses the arguments with Apache Commons CLI and
 * routes on the --service value to PravegaCli, SynchronizerCli, TranslogCli or CleanUpCli. Each
 * handler receives the parsed command line and the --operation value. The handlers print their
 * results to standard output and call usage here when an operation or argument is not recognised.
 * The missing-option check, the normal return and a parse error all end with System.exit(0).
 */
package com.selnenia.pravegasearch.cli;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.DefaultParser;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class Main {

    private static final Logger log = LoggerFactory.getLogger(Main.class);


    public static void main(String[] args) {
        log.info("Pravega search CLI is starting");
        CliConfigProvider configProvider = new CliConfigProvider();
        // This runs first, so the common and pravega configuration is registered in ConfigFactory
        // before any service handler runs.
        configProvider.setupConfig();
        CommandLineParser parser = new DefaultParser();
        Options options = new Options();
       
        
        // Every option is long-only and takes exactly one value, written as --name value, for
        // example --service PRAVEGA --operation LIST_STREAMS --scope psearch.
        options.addOption(Option.builder()
                .hasArg()
                .longOpt("cleanup")
                .desc("cleanup the streams")
                .argName("CLEANUP")
                .build());
        options.addOption(Option.builder()
                .hasArg()
                .longOpt("service")
                .desc("type of option to perform")
                .argName("SERVICE")
                .build());
        options.addOption(Option.builder()
                .hasArg()
                .longOpt("operation")
                .desc("operation to perform")
                .argName("OPERATION")
                .build());
        options.addOption(Option.builder()
                .hasArg()
                .longOpt("scope")
                .desc("pravega stream scope")
                .argName("SCOPE")
                .build());
        options.addOption(Option.builder()
                .hasArg()
                .longOpt("stream")
                .desc("pravega stream name")
                .argName("STREAM")
                .build());
        // This is the payload for PRAVEGA WRITE. An absent or empty value prints the usage text
        // instead of writing.
        options.addOption(Option.builder()
                .hasArg()
                .longOpt("data")
                .desc("payload to write")
                .argName("DATA")
                .build());
        // SynchronizerCli defaults this to pravega_sync, which is the only type it acts on.
        options.addOption(Option.builder()
                .hasArg()
                .longOpt("synchronizertype")
                .desc("type of synchronizer")
                .argName("SYNCHRONIZER")
                .build());
        options.addOption(Option.builder()
                .hasArg()
                .longOpt("key")
                .desc("get the value of the key")
                .argName("KEY")
                .build());
        // This names the stream that TranslogCli reads inside the translog scope.
        options.addOption(Option.builder()
                .hasArg()
                .longOpt("translogid")
                .desc("translog id to get request or response")
                .argName("TRANSLOGID")
                .build());
        options.addOption(Option.builder()
                .hasArg()
                .longOpt("start")
                .desc("start position")
                .argName("START")
                .build());
        options.addOption(Option.builder()
                .hasArg()
                .longOpt("end")
                .desc("end poistion")
                .argName("END")
                .build());
        // PravegaCli reads this for READ and OFFLINE; when it is absent, a random UUID is used.
        options.addOption(Option.builder()
                .hasArg()
                .longOpt("readerid")
                .desc("pravega reader id")
                .argName("READERID")
                .build());
        try {
            // A ParseException, such as an unknown option or an option given without its value, is
            // logged and the process exits.
            CommandLine cmd = parser.parse(options, args);
            // Both values are null when their option is absent; they are used only after the
            // presence check below.
            String operation = cmd.getOptionValue("operation");
            String service = cmd.getOptionValue("service");

            // Both options must be present before dispatch, because without this check the switch
            // below could be given a null service. The exit uses status 0, like the other paths.
            if (!cmd.hasOption("service") || !cmd.hasOption("operation")){
                System.out.println("required option \"service\" or \"operation\" is missing");
                System.exit(0);
            }

            // Matching is exact and case-sensitive, so "pravega" falls to the default branch.
            // CLEANUP ignores the operation value, although the check above still requires
            // --operation.
            switch(service){
                case "PRAVEGA":
                    PravegaCli pravegaCli = new PravegaCli();
                    pravegaCli.pravegaOptions(cmd,operation);
                    break;
                case "SYNCHRONIZER":
                    SynchronizerCli synchronizerCli = new SynchronizerCli();
                    synchronizerCli.synchronizerOptions(cmd,operation);
                    break;
                case "TRANSLOG":
                    TranslogCli translogCli = new TranslogCli();
                    translogCli.translogOptions(cmd,operation);
                    break;
                case "CLEANUP":
                    CleanUpCli cleanUpCli = new CleanUpCli();
                    cleanUpCli.doCleanup();
                    break;
                default:
                    System.out.println("ERROR: Services 'PRAVGEA, TRANSLOG, SYNCHRONIZER ,CLEANUP' only");
                    break;
            }

            // Reached after every handled service, including an unknown service name, so these
            // paths always end with status 0. The missing-option path exits before this line.
            System.exit(0);
        } catch (ParseException ex) {
            // The parse error goes to the log, not to standard output.
            log.error("Unexpected options:" + ex.getMessage(), ex);
            System.exit(0);
        }
    }

    /**
     * Prints the help text for one service name, using the same names as main's switch; an unknown
     * name prints the list of valid services instead. Handlers call it when an operation is not
     * recognised, and for PRAVEGA WRITE when --data is empty.
     */
    static void usage(String service) {
        StringBuilder sb = new StringBuilder();
        switch (service) {
            case "PRAVEGA":
                sb.append("Usage for PRAVEGA:\n\n");
                sb.append("available operations: \n");
                sb.append("	--service PRAVEGA --operation WRITE --scope <SCOPE> --stream <STRAEM> --data <DATA> \n");
                sb.append("	--service PRAVEGA --operation READ --scope <SCOPE> --stream <STREAM> [--start <POSITION>] [--end <POSITION>]\n");
                sb.append("	--service PRAVEGA --operation LIST_STREAMS --scope <SCOPE>]\n");
                sb.append("\n");
            	System.out.print(sb.toString());
                break;
            case "TRANSLOG":
                sb.append("Usage for TRANSLOG:\n");
                sb.append("available operations: \n");
                sb.append("bin/cli --service TRANSLOG --operation <REQUEST|RESPONS|LIST> --translogid <TRANSLOGID>\n\n");
                sb.append("\n");
            	System.out.print(sb.toString());
                break;
            case "SYNCHRONIZER":
                sb.append("Usage for SYNCHRONIZER:\n");
                sb.append("	--service SYNCHRONIZER--operation LIST_KEYS --synchronizertype <SYNCHRONIZER>]\n");
                sb.append("	--service SYNCHRONIZER --operation GET_VALUE --synchronizertype <SYNCHRONIZER> --key <KEY>]\n");
                sb.append("\n");
                System.out.print(sb.toString());
                break;
            case "CLEANUP":
                sb.append("Usage for CLEANUP:\n");
                sb.append("	--service CLEANUP --operation cleanup]\n");
                sb.append("\n");
                System.out.print(sb.toString());
                break;
            default:
            	System.out.println("ERROR: Services 'PRAVGEA, TRANSLOG, SYNCHRONIZER, CLEANUP' only");
            	break;
        }
    }
}
