package com.jaltatia.collaboration.psclient.message;

/**
 * Response as it comes back over the bus; Gson reads the reply JSON into its fields.
 */
public class PsClientJsonResponse {

    /**
     * Gson fills fields by key name and ignores reply keys with no matching field.
     */
    private String seqId;
    /**
     * A primitive, so a reply without a status reads as 0, not null.
     */
    private int status;
    private String to;
    private String from;
    private String action;
    private String type;
    private String content;

    public String getSeqId() {
        return seqId;
    }

    public int getStatus() {
        return status;
    }

    public String getTo() {
        return to;
    }

    public String getFrom() {
        return from;
    }

    public String getAction() {
        return action;
    }

    public String getType() {
        return type;
    }

    public String getContent() {
        return content;
    }
}
