package com.jaltatia.collaboration.psclient.message;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import java.util.HashMap;
import java.util.Map;

/**
 * Event type
 * 
 */
public enum PresenceAndImEventType {

    /**
     * An IM session has started
     * 
     */
    CHAT_STARTED_TARGET("CHAT_STARTED_TARGET"),

    /**
     * A text message has been received.
     * 
     */
    IM_RECEIVED("IM_RECEIVED"),

    /**
     * Remote user is typing
     * 
     */
    IM_USER_TYPING("IM_USER_TYPING"),

    /**
     * Remote user's typing is paused
     * 
     */
    IM_USER_PAUSED("IM_USER_PAUSED"),

    /**
     * An IM session has ended
     * 
     */
    CHAT_ENDED("CHAT_ENDED"),

    /**
     * Presence for a user has updated
     * 
     */
    PRESENCE_UPDATED("PRESENCE_UPDATED");
    private final String value;
    /**
     * This maps each wire string to its constant and is filled once in the static block, after all
     * constants exist.
     */
    private static Map<String, PresenceAndImEventType> constants = new HashMap<String, PresenceAndImEventType>();

    static {
        for (PresenceAndImEventType c : values()) {
            constants.put(c.value, c);
        }
    }

    private PresenceAndImEventType(String value) {
        this.value = value;
    }

    @Override
    @JsonValue
    public String toString() {
        return this.value;
    }

    /**
     * Jackson calls this for deserialization, and any string that is not an exact, case-sensitive
     * match throws IllegalArgumentException.
     */
    @JsonCreator
    public static PresenceAndImEventType fromValue(String value) {
        PresenceAndImEventType constant = constants.get(value);
        if (constant == null) {
            throw new IllegalArgumentException(value);
        } else {
            return constant;
        }
    }

}
