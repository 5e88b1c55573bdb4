package com.jaltatia.collaboration.psclient.impl;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * PS Client private data implementation.
 */
public class PsClientSubPrivateData implements Serializable {

    /**
     * Values stored in the map must be Serializable themselves, or serializing this object fails.
     */
    private static final long serialVersionUID = 1L;

    // Keys in map
    public static final String PRESENTITIES_KEY = "presentitiesKey";

    public static final String SUB_TO_FED_KEY = "subToFedKey";

    /**
     * HashMap allows a null key and null values, so get returning null does not show whether the
     * key is present; use contains for that.
     */
    private final Map<String, Object> subscriptionDataMap = new HashMap<String, Object>();

    /**
     * Cache the data.
     * 
     * @param key
     * @param value
     */
    public void put(String key, Object value) {
        // Putting an existing key replaces the old value.
        this.subscriptionDataMap.put(key, value);
    }

    /**
     * Get the cached data.
     * 
     * @param key
     * @return value
     */
    public Object get(String key) {
        return this.subscriptionDataMap.get(key);
    }

    /**
     * Check if the cached data contains same key.
     * 
     * @param key
     * @return true if contains the key otherwise false.
     */
    public boolean contains(String key) {
        return this.subscriptionDataMap.containsKey(key);
    }

    /**
     * Reset all the cached data.
     */
    public void clear() {
        this.subscriptionDataMap.clear();
    }
}
