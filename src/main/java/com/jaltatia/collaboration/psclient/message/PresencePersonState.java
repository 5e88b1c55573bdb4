package com.jaltatia.collaboration.psclient.message;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import java.util.HashMap;
import java.util.Map;

/**
 * state representing the user's overall presence
 * 
 */
public enum PresencePersonState {

    /**
     * This state indicates the person's status is determined automatically
     * 
     */
    AUTOMATIC("automatic"),

    /**
     * This state indicates the person is available
     * 
     */
    AVAILABLE("available"),

    /**
     * This state indicates the person is busy and does not wish to be disturbed
     * 
     */
    BUSY("busy"),

    /**
     * This state indicates the person is not directly present at the moment but likely will be back shortly
     * 
     */
    AWAY("away"),

    /**
     * This state indicates the person is unavailable
     * 
     */
    UNAVAILABLE("unavailable"),

    /**
     * This state indicates the person is talking on the telephone
     * 
     */
    ON_THE_PHONE("on-the-phone"),

    /**
     * This state indicates the person is offline and has no intention to communicate
     * 
     */
    OFFLINE("offline"),

    /**
     * This state indicates the person is on vacation
     * 
     */
    VACATION("vacation"),

    /**
     * This state indicates the person's presence state is unknown
     * 
     */
    UNKNOWN("unknown");
    private final String value;
    /**
     * This is the lookup from the lowercase wire value to the constant, for example "on-the-phone"
     * maps to ON_THE_PHONE.
     */
    private static Map<String, PresencePersonState> constants = new HashMap<String, PresencePersonState>();

    static {
        for (PresencePersonState c : values()) {
            constants.put(c.value, c);
        }
    }

    private PresencePersonState(String value) {
        this.value = value;
    }

    /**
     * The JSON value is the lowercase hyphenated string, not the enum name, so ON_THE_PHONE is
     * written as "on-the-phone".
     */
    @Override
    @JsonValue
    public String toString() {
        return this.value;
    }

    @JsonCreator
    public static PresencePersonState fromValue(String value) {
        // Matching is exact, so "Available" or null is not found and throws
        // IllegalArgumentException.
        PresencePersonState constant = constants.get(value);
        if (constant == null) {
            throw new IllegalArgumentException(value);
        } else {
            return constant;
        }
    }

}
