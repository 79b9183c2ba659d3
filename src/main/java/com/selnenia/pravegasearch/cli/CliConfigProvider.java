/*
 * Loads the CLI's settings with cfg4j and registers them with ConfigFactory. configProvider builds
 * a file source over cli.yml and common.yml, resolved against ./conf/ and reloaded every five
 * seconds. setupConfig binds the "common" and "pravega" sections to typed config objects and hands
 * both to ConfigFactory. Main calls setupConfig before it dispatches to any service.
 */
package com.selnenia.pravegasearch.cli;

import com.selnenia.pravegasearch.common.config.CommonConfig;
import com.selnenia.pravegasearch.common.config.ConfigFactory;
import com.selnenia.pravegasearch.common.config.PravegaConfig;

import java.nio.file.Paths;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.cfg4j.provider.ConfigurationProvider;
import org.cfg4j.provider.ConfigurationProviderBuilder;
import org.cfg4j.source.ConfigurationSource;
import org.cfg4j.source.context.environment.Environment;
import org.cfg4j.source.context.environment.ImmutableEnvironment;
import org.cfg4j.source.context.filesprovider.ConfigFilesProvider;
import org.cfg4j.source.files.FilesConfigurationSource;
import org.cfg4j.source.reload.ReloadStrategy;
import org.cfg4j.source.reload.strategy.PeriodicalReloadStrategy;

public class CliConfigProvider {

    /**
     * The path is relative to the process working directory, so the CLI must be started from the
     * directory that holds conf/.
     */
    private static final String FILESPATH = "./conf/";

    private ConfigurationProvider configProvider() {
        ConfigFilesProvider configFilesProvider = () -> Arrays.asList(
                Paths.get("cli.yml"),
                Paths.get("common.yml"));
        ConfigurationSource source = new FilesConfigurationSource(configFilesProvider);

        Environment environment = new ImmutableEnvironment(FILESPATH);

        // The files are reread on a five-second period while the provider is alive.
        ReloadStrategy reloadStrategy = new PeriodicalReloadStrategy(5, TimeUnit.SECONDS);

        return new ConfigurationProviderBuilder()
                .withConfigurationSource(source)
                .withReloadStrategy(reloadStrategy)
                .withEnvironment(environment)
                .build();
    }

    public void setupConfig() {
        ConfigurationProvider configurationProvider = configProvider();
        // The prefixes "common" and "pravega" select top-level sections of the loaded YAML, and
        // each section is mapped onto its class.
        CommonConfig commonConfig =  configurationProvider.bind("common", CommonConfig.class);
        PravegaConfig pravegaConfig =  configurationProvider.bind("pravega", PravegaConfig.class);
        ConfigFactory.initConfig(commonConfig);
        ConfigFactory.initConfig(pravegaConfig);
    }

}
