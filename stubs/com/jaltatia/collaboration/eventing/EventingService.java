package com.jaltatia.collaboration.eventing;

import java.util.Collections;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the platform's eventing service, in process: all services share one table of
 * subscriptions, each under its own new id.
 */
public final class EventingService {

    private static final Map<String, Map<String, Object>> SUBSCRIPTIONS = new ConcurrentHashMap<>();

    EventingService() {
    }

    public String subscribe(EventSubscriptionAttributes attributes) {
        String subscriptionId = UUID.randomUUID().toString();
        SUBSCRIPTIONS.put(subscriptionId, Collections.unmodifiableMap(attributes.attributes));
        return subscriptionId;
    }

    public void unsubscribe(String subscriptionId) {
        SUBSCRIPTIONS.remove(subscriptionId);
    }

    /**
     * The stand-in's own, for those who check: the subscription's family, eventType, filter (a map
     * of its criteria), consumerName, consumerVersion and consumerPrivateData, or null when there is none.
     */
    public Map<String, Object> getSubscription(String subscriptionId) {
        return SUBSCRIPTIONS.get(subscriptionId);
    }
}
