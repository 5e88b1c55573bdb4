package com.jaltatia.collaboration.bus;

/**
 * Stand-in for the platform's Collaboration Bus: a message could not be handled by the bus.
 */
public class CollaborationBusException extends Exception {

    private static final long serialVersionUID = 1L;

    public CollaborationBusException(String message) {
        super(message);
    }
}
