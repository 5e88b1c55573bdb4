/*
 * Base for client messages that stores the id, to, from, action, type and content strings behind
 * final accessors. Equality and hashing use every field but the id, and only objects of the exact
 * same runtime class can be equal.
 */
package com.jaltatia.collaboration.psclient.impl;

import com.jaltatia.collaboration.psclient.PsClientMessage;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

abstract class PsClientMessageImpl implements PsClientMessage {

    /**
     * Sequence id; toString prints it, but equals leaves it out, so two messages that differ only
     * in id compare equal.
     */
    private String id;

    private String to;

    private String from;

    private String action;

    private String type;

    private String content;

    @Override
    public final String getId() {
        return id;
    }

    @Override
    public final void setId(String id) {
        this.id = id;
    }

    @Override
    public final String getTo() {
        return to;
    }

    @Override
    public final void setTo(String to) {
        this.to = to;
    }

    @Override
    public final String getFrom() {
        return from;
    }

    @Override
    public final void setFrom(String from) {
        this.from = from;
    }

    @Override
    public final String getAction() {
        return action;
    }

    @Override
    public final void setAction(String action) {
        this.action = action;
    }

    @Override
    public final String getType() {
        return type;
    }

    @Override
    public final void setType(String type) {
        this.type = type;
    }

    @Override
    public final String getContent() {
        return content;
    }

    @Override
    public final void setContent(String content) {
        this.content = content;
    }

    @Override
    public final boolean equals(Object thatObject) {

        // An exact class match rather than instanceof keeps equals symmetric across subclasses, so
        // a request never equals an object of another subclass even when all compared fields
        // match.
        if (null == thatObject || !thatObject.getClass().equals(this.getClass())) {
            return false;
        }

        PsClientMessageImpl that = (PsClientMessageImpl) thatObject;
        // EqualsBuilder treats two null fields as equal, so messages with the same unset fields
        // compare equal.
        EqualsBuilder eb =
                new EqualsBuilder().append(this.from, that.getFrom()).append(this.to, that.getTo())
                        .append(this.action, that.getAction()).append(this.type, that.getType())
                        .append(this.content, that.getContent());
        return eb.isEquals();
    }

    @Override
    public final int hashCode() {

        // The hash leaves out the id, as equals does.
        return new HashCodeBuilder().append(this.from).append(this.to).append(this.type)
                .append(this.action).append(this.content).hashCode();
    }

    /**
     * Not final, unlike the accessors, so a subclass can prefix it, as the request class does with
     * its simple name.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        return sb.append("[seqId=").append(this.id).append(",from=").append(this.from).append(", to=")
                .append(this.to).append(", type=").append(this.type).append(", action=").append(this.action)
                .append(",content=").append(this.content).append("]").toString();
    }
}
