package com.jaltatia.collaboration.psclient;

/**
 * Indicates the action to do on the addressed resource.
 *
 */
public enum PsClientMessageAction {
    /** Retrieve */
    GET,
    /** Update */
    SET,
    /** Process Forward Instant Message */
    FORWARD_IM,
    /** Process Broadcast Message */
    BROADCAST_IM
}
