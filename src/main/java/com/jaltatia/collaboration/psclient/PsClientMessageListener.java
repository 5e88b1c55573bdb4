package com.jaltatia.collaboration.psclient;

/**
 * Listener for Presence Service responses
 *
 */
public interface PsClientMessageListener
{

    /**
     * Callback method invoked by PsClient when a response is received. For handling timeouts, the consumer will be returned with
     * a response with an error code.
     * @param response PsClientResponse
     */
    void responseReceived(PsClientResponse response);
}
