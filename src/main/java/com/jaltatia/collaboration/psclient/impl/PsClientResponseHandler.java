/*
 * Receives bus messages on the channel it is registered for and takes the listener stored under
 * the message header. It then converts the UTF-8 JSON body into a response and hands it to that
 * listener. The listener is removed as it is fetched, so a later message with the same header
 * finds nothing and is only logged.
 */
package com.jaltatia.collaboration.psclient.impl;

import com.jaltatia.collaboration.bus.CollaborationBusMessage;
import com.jaltatia.collaboration.bus.CollaborationBusMessageHeader;
import com.jaltatia.collaboration.bus.MessageReceiver;
import com.jaltatia.collaboration.psclient.PsClientMessageListener;
import com.jaltatia.collaboration.psclient.PsClientResponse;
import com.jaltatia.collaboration.util.logger.Logger;

/**
 * Handle response message received from the bus.
 */
final class PsClientResponseHandler implements MessageReceiver {

    private static final Logger LOGGER = Logger.getLogger(PsClientResponseHandler.class);

    private final PsClientCallbackAgent callbackAgent;
    private final PsClientMessageConverter messageConverter;

    /**
     * The sender registers an instance built this way, with its own callback agent and converter.
     */
    public PsClientResponseHandler() {
        this(new PsClientCallbackAgentImpl(), new PsClientMessageConverter());
    }

    /**
     * Package-private constructor for supplying the collaborators.
     * 
     * @param callbackAgent
     *            stores the listeners and correlates them to the requests responses
     * @param messageConverter
     *            converts the byte representation of the message into an object
     */
    PsClientResponseHandler(PsClientCallbackAgent callbackAgent, PsClientMessageConverter messageConverter) {
        super();
        this.callbackAgent = callbackAgent;
        this.messageConverter = messageConverter;
    }

    public void messageReceived(CollaborationBusMessage message) {
        if (LOGGER.isFinestEnabled()) {
            LOGGER.finest("messageReceived(): message=" + message);
        }
        CollaborationBusMessageHeader messageHeader = message.getHeader();
        // Removing rather than reading the listener clears its entry once the matching response
        // arrives.
        PsClientMessageListener listener = callbackAgent.removeMessageListener(messageHeader);

        // A message with no listener returns before its body is parsed, so its body is never
        // checked or converted.
        if (listener == null) {
            LOGGER.fine("receive: no listener for sequence id=" + messageHeader.getResponseToSequenceId());
            return;
        }

        // Conversion rejects a null or empty body through ArgAssert and parses the rest with Gson.
        // Any failure here propagates out of messageReceived after the listener has already been
        // removed.
        PsClientResponse psClientResponse = messageConverter.getPsClientResponseFromByteFormat(message.getBody());
        if (LOGGER.isFinestEnabled()) {
            LOGGER.finest("messageReceived(): header=" + messageHeader + "body=" + psClientResponse);
        }
        listener.responseReceived(psClientResponse);
    }
}
