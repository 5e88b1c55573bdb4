package com.jaltatia.collaboration.bus;

/**
 * Stand-in for the platform's Collaboration Bus: a message on a channel, with the handler that sent it.
 */
public final class CollaborationBusMessage {

    private final CollaborationBusMessageHeader header;
    private final byte[] body;
    final CollaborationBusMessageHandler sender;
    final String channel;

    CollaborationBusMessage(CollaborationBusMessageHeader header, byte[] body,
            CollaborationBusMessageHandler sender, String channel) {
        this.header = header;
        this.body = body;
        this.sender = sender;
        this.channel = channel;
    }

    public CollaborationBusMessageHeader getHeader() {
        return header;
    }

    public byte[] getBody() {
        return body;
    }
}
