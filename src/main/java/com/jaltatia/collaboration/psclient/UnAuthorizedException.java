package com.jaltatia.collaboration.psclient;

/**
 * Exception indicating the request is unauthorized.
 *
 */
public final class UnAuthorizedException extends RuntimeException
{
    /**
     * Unchecked, so callers of the PsClient methods that declare it need not catch it.
     */
    private static final long serialVersionUID = 1L;

    /**
     * UnAuthorizedException
     * @param message message
     */
    public UnAuthorizedException(String message)
    {
        super(message);
    }
}
