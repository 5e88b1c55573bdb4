package com.jaltatia.collaboration.psclient.message;

/**
 * Request as it travels over the bus; Gson writes its fields as the request JSON.
 */
public class PsClientJsonRequest {

    /**
     * Gson uses these field names as the request's JSON keys, so renaming a field changes what
     * goes over the bus.
     */
    private String seqId;
    private String to;
    private String from;
    private String action;
    private String type;
    private String content;

    public void setSeqId(String seqId) {
        this.seqId = seqId;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
