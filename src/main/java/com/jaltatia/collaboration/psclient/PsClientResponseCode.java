package com.jaltatia.collaboration.psclient;

/**
 * HTTP status codes used in PsClient.
 *
 */
public final class PsClientResponseCode
{
    /**
     * Holder of int constants only; never instantiated.
     */
    private PsClientResponseCode()
    {
    }

    /** Success status value */
    public static final int OK = 200;

    /** Bad request */
    public static final int BAD_REQUEST = 400;

    /** Unauthorized request */
    public static final int UNAUTHORIZED_REQUEST = 403;

    // Use one of the below status codes in xUA and its respective request handler
    /** Platform specific application failure */
    public static final int CONNECTOR_ERROR = 500;

    /** Service unavailable */
    public static final int SERVICE_UNAVAILABLE = 503;
}
