package com.jaltatia.collaboration.psclient.message;

/**
 * Content of a broadcast IM request; Gson writes it as the request's content.
 */
public class BroadcastImMessage {

    /**
     * Type of the recipients; the names match those of BroadcastImRecipientType.
     */
    public enum RecipientsType {
        /**
         * Gson writes the constant's name, so renaming a constant changes the JSON the connector
         * receives; keep the names equal to BroadcastImRecipientType's.
         */
        ALL_USERS,
        PRESENCE_DOMAINS,
        PRESENCE_HANDLES
    }

    private String from;
    private String header;
    private String body;
    private String recipients;
    private RecipientsType recipientsType;

    public void setFrom(String from) {
        this.from = from;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setRecipients(String recipients) {
        this.recipients = recipients;
    }

    public void setRecipientsType(RecipientsType recipientsType) {
        this.recipientsType = recipientsType;
    }
}
