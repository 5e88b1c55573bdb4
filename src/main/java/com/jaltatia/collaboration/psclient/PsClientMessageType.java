package com.jaltatia.collaboration.psclient;

/**
 * Indicates the types of the messages.
 */
public enum PsClientMessageType
{

    /** Use for "Presence" - eg. setting user's presence */
    PRESENCE,

    /** Use for a general subscription response - eg. general watcher subscribing to user's presence information */
    WINFO,

    /** Updated contact list for the user */
    LIST,

    /** Updated access control list for the user */
    ACL,

    /** Instant Message */
    IM
}
