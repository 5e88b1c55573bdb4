package com.jaltatia.collaboration.eventing;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the platform's eventing service: the criteria an event must meet, the user and
 * correlation id among them.
 */
public final class EventFilter {

    final Map<String, String> criteria = new LinkedHashMap<>();

    EventFilter() {
    }

    public void setUser(String user) {
        criteria.put("user", user);
    }

    public void addCriterion(String key, String value) {
        criteria.put(key, value);
    }

    public void setCorrelationId(String correlationId) {
        criteria.put("correlationId", correlationId);
    }
}
