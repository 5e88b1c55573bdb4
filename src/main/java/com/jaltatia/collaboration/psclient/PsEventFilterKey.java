package com.jaltatia.collaboration.psclient;

/**
 * Keys to be used for event filter
 *
 */
public final class PsEventFilterKey
{

    /**
     * Holder of key constants only; never instantiated.
     */
    private PsEventFilterKey()
    {
    }

    /** Originator of the request (eg. subscription originator ID) */
    public static final String WATCHER = "watcher";

    /**
     * Filter key for the thread id of an event.
     */
    public static final String THREAD_ID = "threadId";

    /** Psc node ID that has to deliver the event - to be used by consumer library (eg. xUA) and by PsClient */
    public static final String PSC_NODE = "psc_node";

}
