package com.selnenia.pravegasearch.common.synchronizer;

import java.util.Set;

/**
 * A set of objects by key, shared through a synchronizer.
 */
public interface ObjectSetSynchronizer {

    Set<String> listKeys();

    /**
     * Returns the value's toString, or "null" for a key that the set does not hold.
     */
    String getValueAsString(String key);
}
