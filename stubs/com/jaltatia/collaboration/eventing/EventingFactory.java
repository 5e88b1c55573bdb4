package com.jaltatia.collaboration.eventing;

/**
 * Stand-in for the platform's eventing factory.
 */
public final class EventingFactory {

    private EventingFactory() {
    }

    public static EventSubscriptionAttributes createEventSubscriptionAttributes(String family, String eventType) {
        return new EventSubscriptionAttributes(family, eventType);
    }

    public static EventFilter createEventFilter() {
        return new EventFilter();
    }

    public static EventingService createEventingService() {
        return new EventingService();
    }
}
