package com.jaltatia.collaboration.psclient.impl;

import com.jaltatia.collaboration.bus.CollaborationBusMessageHeader;
import com.jaltatia.collaboration.psclient.PsClientMessageListener;

/**
 * Interface provided for storing and retrieving message listeners in callback agent. All methods are thread safe.
 *
 */
public interface PsClientCallbackAgent
{

    /**
     * Set the message listener with the given message header as key. Message header can either be request message header
     * or response message header.
     *
     * @param messageHeader
     *            - collaboration bus message header
     * @param messageListener
     *            - message listener for the pscclient messages
     */
    void setMessageListener(CollaborationBusMessageHeader messageHeader,
            PsClientMessageListener messageListener);

    /**
     * Get the message listener corresponding to the given message header
     *
     * @param messageHeader
     *            - collaboration bus message header
     *
     * @return the message listener
     */
    PsClientMessageListener getMessageListener(CollaborationBusMessageHeader messageHeader);

    /**
     * Remove the message listener corresponding to the given message header
     *
     * @param messageHeader
     *            - collaboration bus message header
     *
     * @return the message listener
     */
    PsClientMessageListener removeMessageListener(CollaborationBusMessageHeader messageHeader);

}
