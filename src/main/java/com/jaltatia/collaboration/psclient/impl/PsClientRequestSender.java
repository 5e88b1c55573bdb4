package com.jaltatia.collaboration.psclient.impl;

import com.jaltatia.collaboration.bus.CollaborationBusException;
import com.jaltatia.collaboration.bus.CollaborationBusMessageHandler;
import com.jaltatia.collaboration.bus.PreSendMessageHandler;
import com.jaltatia.collaboration.bus.factory.CollaborationBusFactory;
import com.jaltatia.collaboration.psclient.PsClientRequest;
import com.jaltatia.collaboration.util.logger.Logger;

/**
 * Delegates all send requests to the bus. Sends requests in a bus message, with the request as the message content.
 * When a response is received, a listener is extracted and invoked.
 * 
 */
final class PsClientRequestSender {

    private static final Logger LOGGER = Logger.getLogger(PsClientRequestSender.class);

    private final CollaborationBusMessageHandler messageHandler;
    private final PsClientMessageConverter messageConverter;

    private final String clientName;
    private final String clientVersion;

    private static final String CHANNEL = "PsConnectorChannel";
    /**
     * This holds the lazily created singleton. Access is not synchronized, so concurrent first
     * calls to createInstance can build two senders.
     */
    private static PsClientRequestSender instance = null;

    /**
     * @param clientName
     * @param clientVersion
     */
    PsClientRequestSender(String clientName, String clientVersion, PsClientMessageConverter messageConverter) {
        super();
        this.clientName = clientName;
        this.clientVersion = clientVersion;
        // The bus handler is fetched per name and version, and registration of the response
        // listener follows immediately.
        this.messageHandler = CollaborationBusFactory.getCollaborationBusMessageHandlerInstance(clientName, clientVersion);
        this.messageConverter = messageConverter;

        if (LOGGER.isFinerEnabled()) {
            LOGGER.finer("<init> clientName=" + clientName + " clientVersion=" + clientVersion);
        }

        // Register the response listener when the request sender is instantiated.
        try {
            // A failed registration is only logged, so the sender still exists but no responses
            // will reach any listener.
            this.messageHandler.registerResponseListener(CHANNEL, new PsClientResponseHandler());
        } catch (CollaborationBusException exception) {
            LOGGER.error("<init> Could not register a response handler.", exception);
        }
    }

    /**
     * Creates an instance of the PsClientRequestSender
     * 
     * @param clientName
     * @param clientVersion
     * @return the existing instance, or a newly created one if none exists yet
     */
    static PsClientRequestSender createInstance(String clientName, String clientVersion) {
        // The first caller's name and version win, and later arguments are ignored once an
        // instance exists.
        if (instance == null) {
            instance = new PsClientRequestSender(clientName, clientVersion, new PsClientMessageConverter());
        }
        return instance;
    }

    /**
     * Returns the instance of {@link PsClientRequestSender} , created via {@link #createInstance(String, String)}.
     * 
     * @return {@link #instance}, or null if not yet created.
     */
    public static PsClientRequestSender getInstance() {
        return instance;
    }

    /**
     * Send a message to the bus with the given requests contents
     * 
     * @param request
     *            containing all needed information for a request
     * @throws CollaborationBusException
     */
    public void send(PsClientRequest request) throws CollaborationBusException {

        if (LOGGER.isFinestEnabled()) {
            LOGGER.finest("send(): request=" + request + ", clientName=" + this.clientName + ", clientVersion="
                    + this.clientVersion + ", messageHandler=" + this.messageHandler);
        }

        // Conversion happens first, so a null request fails in ArgAssert before anything is sent.
        byte[] bytes = this.messageConverter.getJsonRequestInByteFormat(request);

        // The peeker ties the request's listener to the outgoing header, and the listener may be
        // null.
        PreSendMessageHandler preSendMessageHandler = new PsClientPreSendMessagePeeker(request.getListener());

        // The request's from value is passed as the sender of the bus message.
        this.messageHandler.sendMessage("psClient", CHANNEL, bytes, request.getFrom(), preSendMessageHandler);
    }

    @Override
    public String toString() {
        return "PsClientRequestSender [clientName=" + clientName + ", clientVersion=" + clientVersion + "]";
    }
}
