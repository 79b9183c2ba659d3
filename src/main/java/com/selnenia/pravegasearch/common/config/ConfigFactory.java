package com.selnenia.pravegasearch.common.config;

/**
 * Holds the bound configurations registered at start-up and hands them to the common classes.
 */
public final class ConfigFactory {

    private static CommonConfig commonConfig;

    private static PravegaConfig pravegaConfig;

    private ConfigFactory() {
    }

    public static void initConfig(CommonConfig config) {
        commonConfig = config;
    }

    public static void initConfig(PravegaConfig config) {
        pravegaConfig = config;
    }

    public static PravegaConfig getPravegaConfig() {
        return pravegaConfig;
    }
}
