package com.jaltatia.collaboration.psclient.message;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * data definition for presence updated event
 * 
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
    "presentity",
    "presentityAddressType",
    "pidf",
    "state"
})
public class PresenceUpdatedEvent {

    @JsonProperty("presentity")
    private String presentity;
    // This address type is a plain String, not UserAddressType, so any value is accepted.
    @JsonProperty("presentityAddressType")
    private String presentityAddressType;
    @JsonProperty("pidf")
    private String pidf;
    // The state is read through PresencePersonState.fromValue, so an unknown state string makes
    // deserialization fail.
    @JsonProperty("state")
    private PresencePersonState state;

    /**
     * identifier for user's presence
     * 
     * @return The presentity
     */
    @JsonProperty("presentity")
    public String getPresentity() {
        return this.presentity;
    }

    /**
     * identifier for user's presence
     * 
     * @param presentity
     *            The presentity
     */
    @JsonProperty("presentity")
    public void setPresentity(String presentity) {
        this.presentity = presentity;
    }

    /**
     * presence identifier address type
     * 
     * @return The presentityAddressType
     */
    @JsonProperty("presentityAddressType")
    public String getPresentityAddressType() {
        return this.presentityAddressType;
    }

    /**
     * presence identifier address type
     * 
     * @param presentityAddressType
     *            The presentityAddressType
     */
    @JsonProperty("presentityAddressType")
    public void setPresentityAddressType(String presentityAddressType) {
        this.presentityAddressType = presentityAddressType;
    }

    /**
     * pidf xml representation of user observation, presence and activities
     * 
     * @return The pidf
     */
    @JsonProperty("pidf")
    public String getPidf() {
        return this.pidf;
    }

    /**
     * pidf xml representation of user observation, presence and activities
     * 
     * @param pidf
     *            The pidf
     */
    @JsonProperty("pidf")
    public void setPidf(String pidf) {
        this.pidf = pidf;
    }

    /**
     * state representing the user's overall presence
     * 
     * @return The state
     */
    @JsonProperty("state")
    public PresencePersonState getState() {
        return this.state;
    }

    /**
     * state representing the user's overall presence
     * 
     * @param state
     *            The state
     */
    @JsonProperty("state")
    public void setState(PresencePersonState state) {
        this.state = state;
    }

    @Override
    public String toString() {
        // Reflection-based toString, equals and hashCode pick up every non-static field, including
        // any field added later.
        return ToStringBuilder.reflectionToString(this);
    }

    @Override
    public int hashCode() {
        return HashCodeBuilder.reflectionHashCode(this);
    }

    @Override
    public boolean equals(Object other) {
        // Every field takes part in equality, so the pidf text must match exactly for two events
        // to be equal.
        return EqualsBuilder.reflectionEquals(this, other);
    }

}
