package com.selnenia.pravegasearch.common.config;

/**
 * Settings under the "pravega" prefix.
 */
public interface PravegaConfig {

    /**
     * The controller URI, such as "tcp://localhost:9090".
     */
    String controllerUri();
}
