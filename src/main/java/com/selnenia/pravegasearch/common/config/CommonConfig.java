package com.selnenia.pravegasearch.common.config;

/**
 * Settings under the "common" prefix. The common classes read none of them yet.
 */
public interface CommonConfig {
}
