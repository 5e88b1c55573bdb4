package com.jaltatia.collaboration.bus.factory;

import com.jaltatia.collaboration.bus.CollaborationBusMessageHandler;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the platform's Collaboration Bus factory: one message handler per service name and version.
 */
public final class CollaborationBusFactory {

    private static final Map<String, CollaborationBusMessageHandler> HANDLERS = new ConcurrentHashMap<>();

    private CollaborationBusFactory() {
    }

    public static CollaborationBusMessageHandler getCollaborationBusMessageHandlerInstance(String name, String version) {
        return HANDLERS.computeIfAbsent(name + ":" + version, key -> new CollaborationBusMessageHandler());
    }
}
