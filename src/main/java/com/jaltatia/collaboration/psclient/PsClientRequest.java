package com.jaltatia.collaboration.psclient;

import com.jaltatia.collaboration.bus.CollaborationBusException;

/**
 * Interface defining a request to get/send presence information.
 *
 */
public interface PsClientRequest extends PsClientMessage
{
    // Content of the message is not defined, instead specific types are defined for different requests and
    // the responsibility of creating the right request lies with the client
    // (PsClient has methods to easily create supported types of PsClientRequest)

    /**
     * Gets the response listener
     *
     * @return The listener or null if no listener is configured
     */
    PsClientMessageListener getListener();

    /**
     * Sets the listener
     *
     * @param listener Listener for the response
     */
    void setListener(PsClientMessageListener listener);

    /**
     * Processes and sends the request over the Collaboration Bus.
     * <p>
     * If no listener is configured for the request, after sending, sets the listener to null and populates "id" of the
     * request object with invalid sequence id (PsClientMessage.INVALID_SEQUENCE_ID). Hence after this method call, if
     * consumer would like to register listener, he must call setListener() with appropriate listener before sending the
     * request.
     * <p>
     * If listener is set for the request, as part of sending the request, the "id" of the request is populated with the
     * sequence id.
     *
     * @throws CollaborationBusException - If the Collaboration Bus encounters problems sending the message
     * @throws IllegalStateException - If the request message cannot be sent when the Service is not fully initialized
     */
    void send() throws CollaborationBusException;

}
