package com.jaltatia.collaboration.bus;

/**
 * Stand-in for the platform's Collaboration Bus: sees a message's header before the message is sent.
 */
public interface PreSendMessageHandler {

    void handle(CollaborationBusMessageHeader messageHeader);
}
