package com.jaltatia.collaboration.bus;

/**
 * Stand-in for the platform's Collaboration Bus: receives the messages of a channel.
 */
public interface MessageReceiver {

    void messageReceived(CollaborationBusMessage message);
}
