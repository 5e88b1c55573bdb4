package com.jaltatia.collaboration.bus;

/**
 * Stand-in for the platform's Collaboration Bus: a message's own sequence id, and for an answer
 * the sequence id of the message it answers.
 */
public final class CollaborationBusMessageHeader {

    private final String messageSequenceId;
    private final String responseToSequenceId;

    CollaborationBusMessageHeader(String messageSequenceId, String responseToSequenceId) {
        this.messageSequenceId = messageSequenceId;
        this.responseToSequenceId = responseToSequenceId;
    }

    public String getMessageSequenceId() {
        return messageSequenceId;
    }

    public String getResponseToSequenceId() {
        return responseToSequenceId;
    }
}
