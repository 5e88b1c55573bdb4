package com.jaltatia.collaboration.psclient.impl;

import com.jaltatia.collaboration.psclient.PsClientRequest;
import com.jaltatia.collaboration.psclient.PsClientResponse;
import com.jaltatia.collaboration.psclient.message.PsClientJsonRequest;
import com.jaltatia.collaboration.psclient.message.PsClientJsonResponse;
import com.jaltatia.commons.lang.ArgAssert;
import com.jaltatia.commons.lang.Charsets;
import com.google.gson.Gson;

/**
 * This class is responsible to convert java objects into JSON. It also converts JSON string into java objects.
 */
final class PsClientMessageConverter {
    private final Gson gson;

    public PsClientMessageConverter() {
        this(new Gson());
    }

    /**
     * The Gson instance can be supplied here, while the public constructor always uses a default
     * Gson.
     */
    PsClientMessageConverter(Gson gson) {
        this.gson = gson;
    }

    /**
     * @param request
     * @return UTF-8 encoded JSON from request {@link PsClientRequest}.
     */
    public final byte[] getJsonRequestInByteFormat(PsClientRequest request) {
        ArgAssert.assertNotNull(request, "psClientRequest");
        PsClientJsonRequest jsonRequest = getJsonRequest(request);
        // Gson writes the field names of PsClientJsonRequest, so renaming a field there changes
        // the JSON sent on the wire.
        String jsonString = gson.toJson(jsonRequest);
        // The bytes are UTF-8, and the response side decodes with UTF-8 too, so the two ends must
        // keep the same charset.
        return jsonString.getBytes(Charsets.UTF_8);
    }

    /**
     * Convert {@link PsClientRequest} request to JSON request format.
     * 
     * @param request
     * @return PsClientJsonRequest
     */
    private PsClientJsonRequest getJsonRequest(PsClientRequest request) {
        PsClientJsonRequest jsonRequest = new PsClientJsonRequest();
        // The request id is sent as seqId, and the response's seqId comes back as the response id.
        jsonRequest.setSeqId(request.getId());
        jsonRequest.setTo(request.getTo());
        jsonRequest.setFrom(request.getFrom());
        jsonRequest.setAction(request.getAction());
        jsonRequest.setType(request.getType());
        jsonRequest.setContent(request.getContent());
        return jsonRequest;
    }

    /**
     * @param messageBody
     * @return a PsClientResponse object with the data from the given message body
     */
    public PsClientResponse getPsClientResponseFromByteFormat(byte[] messageBody) {
        ArgAssert.assertNotNull(messageBody, "messageBody");
        // An empty body is refused here, before Gson is called.
        ArgAssert.assertTrue(messageBody.length > 0, "empty message body");
        String messageBodyString = new String(messageBody, Charsets.UTF_8);
        // Gson's fromJson returns null for blank JSON such as whitespace only, and
        // getPsClientResponse would then fail on the null.
        PsClientJsonResponse jsonResponse = gson.fromJson(messageBodyString, PsClientJsonResponse.class);
        return getPsClientResponse(jsonResponse);
    }

    /**
     * Convert {@link PsClientJsonResponse} response to {@link PsClientResponse} response format.
     * 
     * @param response
     * @return {@link PsClientResponse}
     */
    private PsClientResponse getPsClientResponse(PsClientJsonResponse response) {
        // Unlike the request, the response also carries a status value, which is copied across.
        PsClientResponse clientResponse = new PsClientResponseImpl();
        clientResponse.setId(response.getSeqId());
        clientResponse.setStatus(response.getStatus());
        clientResponse.setTo(response.getTo());
        clientResponse.setFrom(response.getFrom());
        clientResponse.setAction(response.getAction());
        clientResponse.setType(response.getType());
        clientResponse.setContent(response.getContent());
        return clientResponse;
    }
}
