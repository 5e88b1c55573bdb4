/*
 * Keeps a registry from bus message sequence id to the listener waiting on that message, so a
 * response arriving later can be routed back to the caller's callback. The map is static, so every
 * instance reads and writes the same entries, as the logged identity hash shows. Listeners are
 * stored and looked up under a header's own sequence id, but removed under its response-to
 * sequence id, which lets a response header clear the entry its request created.
 */
package com.jaltatia.collaboration.psclient.impl;

import com.jaltatia.collaboration.bus.CollaborationBusMessageHeader;
import com.jaltatia.collaboration.psclient.PsClientMessageListener;
import com.jaltatia.collaboration.util.logger.Logger;
import com.jaltatia.commons.lang.ArgAssert;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * To store and retrieve message listeners in callback agent. All methods are thread safe.
 *
 */
public final class PsClientCallbackAgentImpl implements PsClientCallbackAgent
{

    private static final Logger LOGGER = Logger.getLogger(PsClientCallbackAgentImpl.class);

    /**
     * ConcurrentHashMap rejects null keys, so a header whose relevant sequence id is null makes
     * put, get and remove throw NullPointerException.
     */
    private static final Map<String, PsClientMessageListener> ID_TO_LISTENER_MAP =
            new ConcurrentHashMap<>();

    public PsClientCallbackAgentImpl()
    {
        LOGGER.finest("<init> done");
    }

    @Override
    public void setMessageListener(CollaborationBusMessageHeader messageHeader,
            PsClientMessageListener messageListener)
    {
        ArgAssert.assertNotNull(messageHeader, "messageHeader");
        ArgAssert.assertNotNull(messageListener, "listener");

        log("setMessageListener()", messageHeader);

        synchronized (ID_TO_LISTENER_MAP)
        {
            // Putting again under the same sequence id replaces the earlier listener.
            ID_TO_LISTENER_MAP.put(messageHeader.getMessageSequenceId(), messageListener);
        }
    }

    @Override
    public PsClientMessageListener getMessageListener(CollaborationBusMessageHeader messageHeader)
    {
        ArgAssert.assertNotNull(messageHeader, "messageHeader");

        log("getMessageListener()", messageHeader);

        synchronized (ID_TO_LISTENER_MAP)
        {
            return ID_TO_LISTENER_MAP.get(messageHeader.getMessageSequenceId());
        }
    }

    @Override
    public PsClientMessageListener removeMessageListener(CollaborationBusMessageHeader messageHeader)
    {
        ArgAssert.assertNotNull(messageHeader, "messageHeader");

        log("removeMessageListener()", messageHeader);

        synchronized (ID_TO_LISTENER_MAP)
        {
            // Returns null when nothing is stored under that id, for example when the entry was
            // already removed.
            return ID_TO_LISTENER_MAP.remove(messageHeader.getResponseToSequenceId());
        }
    }

    private void log(String methodName, CollaborationBusMessageHeader messageHeader)
    {
        // The check skips building the log strings when finest logging is off.
        if (LOGGER.isFinestEnabled())
        {
            LOGGER.finest(methodName + ": messageHeader=" + messageHeader + ", seqId="
                    + messageHeader.getMessageSequenceId());
            LOGGER.finest(methodName + ": hashCode=" + Integer.toHexString(System.identityHashCode(ID_TO_LISTENER_MAP)));
        }
    }
}
