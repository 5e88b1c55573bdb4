/*
 * Attaches a request's listener to the outgoing bus message header just before sending, through a
 * callback agent. The response handler later looks listeners up through a callback agent by the
 * incoming header.
 */
package com.jaltatia.collaboration.psclient.impl;

import com.jaltatia.collaboration.bus.CollaborationBusMessageHeader;
import com.jaltatia.collaboration.bus.PreSendMessageHandler;
import com.jaltatia.collaboration.psclient.PsClientMessageListener;

/**
 * Pre send message handler.
 */
final class PsClientPreSendMessagePeeker implements PreSendMessageHandler {

    private final PsClientCallbackAgent callbackAgent;

    private final PsClientMessageListener listener;

    PsClientPreSendMessagePeeker(PsClientMessageListener listener) {
        this(listener, new PsClientCallbackAgentImpl());
    }

    protected PsClientPreSendMessagePeeker(PsClientMessageListener listener, PsClientCallbackAgent callbackAgent) {
        this.listener = listener;
        this.callbackAgent = callbackAgent;
    }

    /**
     * With a null listener nothing is stored for this header, so no listener is found for it
     * later.
     */
    public final void handle(CollaborationBusMessageHeader messageHeader) {
        if (listener != null) {
            this.callbackAgent.setMessageListener(messageHeader, listener);
        }
    }
}
