/*
 * A request gets a random UUID as its sequence id when built and is sent through the sender
 * instance, which must already have been created. Its optional listener travels with it so a
 * response can reach it.
 */
package com.jaltatia.collaboration.psclient.impl;

import com.jaltatia.collaboration.bus.CollaborationBusException;
import com.jaltatia.collaboration.psclient.PsClientMessageListener;
import com.jaltatia.collaboration.psclient.PsClientRequest;

import java.util.UUID;

/**
 * To-be-sent request, identified by a random sequence id.
 */
public final class PsClientRequestImpl extends PsClientMessageImpl implements PsClientRequest {
    /**
     * Marked transient, so Java serialization skips it.
     */
    private transient PsClientMessageListener listener;

    public PsClientRequestImpl() {
        setId(UUID.randomUUID().toString());
    }

    @Override
    public final PsClientMessageListener getListener() {
        return listener;
    }

    @Override
    public final void setListener(PsClientMessageListener listener) {
        this.listener = listener;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + super.toString();
    }

    @Override
    public void send() throws CollaborationBusException {
        // getInstance returns null until PsClientRequestSender.createInstance has run, hence the
        // check.
        PsClientRequestSender sender = PsClientRequestSender.getInstance();
        if (sender == null) {
            throw new CollaborationBusException("message sender is null");
        }
        sender.send(this);
        // With no listener no response is expected, so the id is set to INVALID_SEQUENCE_ID after
        // sending; the bytes already sent keep the UUID.
        if (listener == null) {
            setId(INVALID_SEQUENCE_ID);
        }
    }
}
