package com.jaltatia.collaboration.psclient;

/**
 * Interface defining the response for an PsClientRequest
 *
 */
public interface PsClientResponse extends PsClientMessage
{

    // Content of the message is not defined, instead specific types are defined for different requests and
    // the responsibility of creating the right request lies with the client
    // (PsClient has methods to easily create supported types of PsClientRequest)

    /**
     * Sets the status code of the response
     *
     * @param status http status code
     *
     * @see PsClientResponseCode
     */
    void setStatus(int status);

    /**
     * Get the status code of the response
     *
     * @return http status codes
     */
    int getStatus();

}
