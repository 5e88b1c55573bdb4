package com.jaltatia.collaboration.eventing;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the platform's eventing service: what a subscription asks for (family, event type
 * and filter) and who consumes it.
 */
public final class EventSubscriptionAttributes {

    final Map<String, Object> attributes = new LinkedHashMap<>();

    EventSubscriptionAttributes(String family, String eventType) {
        attributes.put("family", family);
        attributes.put("eventType", eventType);
    }

    public void setFilter(EventFilter filter) {
        attributes.put("filter", filter.criteria);
    }

    public void setConsumerName(String consumerName) {
        attributes.put("consumerName", consumerName);
    }

    public void setConsumerVersion(String consumerVersion) {
        attributes.put("consumerVersion", consumerVersion);
    }

    public void setConsumerPrivateData(Object consumerPrivateData) {
        attributes.put("consumerPrivateData", consumerPrivateData);
    }
}
