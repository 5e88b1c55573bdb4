/*
 * Holds the status code that came back with a received response, next to what PsClientMessageImpl
 * keeps, and prints that status ahead of the parent's text.
 */
package com.jaltatia.collaboration.psclient.impl;

import com.jaltatia.collaboration.psclient.PsClientResponse;

/**
 * Received response, carrying the status the connector answered with.
 */
public final class PsClientResponseImpl extends PsClientMessageImpl implements PsClientResponse {

    private int status;

    @Override
    public final void setStatus(int status) {
        this.status = status;
    }

    @Override
    public final int getStatus() {
        return status;
    }

    @Override
    public String toString() {
        // With status 200 this gives "PsClientResponseImpl[status=200]" followed by whatever the
        // parent's toString returns.
        return getClass().getSimpleName() + "[status=" + status + "]" + super.toString();
    }
}
