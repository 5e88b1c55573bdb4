package com.jaltatia.collaboration.psclient.message;

/**
 * Content of an IM request; Gson writes it as the request's content.
 */
public class InstantMessage {

    /**
     * Gson uses these field names as the JSON keys, so renaming one changes the content sent.
     */
    private String from;
    private String to;
    private String body;
    private String thread;

    public void setFrom(String from) {
        this.from = from;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setThread(String thread) {
        this.thread = thread;
    }
}
