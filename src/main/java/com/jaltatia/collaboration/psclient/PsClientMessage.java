package com.jaltatia.collaboration.psclient;

/**
 * Interface for RequestMessages and ResponseMessages
 *
 */
public interface PsClientMessage
{
    /** Value for invalid sequence ID */
    String INVALID_SEQUENCE_ID = "invalid";

    /**
     * Gets the request identifier
     * This identifier is used to correlate the response with the request
     * @return the ID of the request.
     */
    String getId();

    /**
     * Sets the request identifier
     *
     * @param id identifier
     */
    void setId(String id);

    /**
     * Gets the "to" URI.
     * URI of the presentity.
     *
     * @return The URI
     */
    String getTo();

    /**
     * Sets the "to" URI
     *
     * @param to URI of presentity
     */
    void setTo(String to);

    /**
     * Gets the "from" URI.
     * URI of the 'from' requestor
     *
     * @return The URI
     */
    String getFrom();

    /**
     * Sets the from field
     *
     * @param from URI of the 'from' requestor
     */
    void setFrom(String from);

    /**
     * Gets the action.
     *
     * @return the string containing the action
     *
     * @see PsClientMessageAction
     */
    String getAction();

    /**
     * Sets the action
     *
     * @param action action
     *
     * @see PsClientMessageAction
     */
    void setAction(String action);

    /**
     * Gets type of the message.
     *
     * @return message type
     *
     * @see PsClientMessageType
     */
    String getType();

    /**
     * Set type of the message
     *
     * @param type type of the message
     *
     * @see PsClientMessageType
     */
    void setType(String type);

    /**
     * Gets the content of the message.
     *
     * @return Content of the message
     */
    String getContent();

    /**
     * Sets the content of the message
     *
     * @param content content
     */
    void setContent(String content);

}
