package com.jaltatia.collaboration.psclient.message;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import java.util.HashMap;
import java.util.Map;

/**
 * address handle type
 * 
 */
public enum UserAddressType {

    /**
     * LOGIN NAME is as expected in general usage
     * 
     */
    LOGIN_NAME("LOGIN_NAME"),

    /**
     * Presence Handle is the enterprise identifier associated with the user
     * 
     */
    PRESENCE_HANDLE("PRESENCE_HANDLE"),

    /**
     * SIP Handle is the preferred contact handle associated with the user
     * 
     */
    SIP_HANDLE("SIP_HANDLE");
    private final String value;
    /**
     * This maps each wire string to its constant, and here the wire string is the same as the enum
     * name.
     */
    private static Map<String, UserAddressType> constants = new HashMap<String, UserAddressType>();

    static {
        for (UserAddressType c : values()) {
            constants.put(c.value, c);
        }
    }

    private UserAddressType(String value) {
        this.value = value;
    }

    @Override
    @JsonValue
    public String toString() {
        return this.value;
    }

    /**
     * Jackson uses this method, and any value outside the three names throws
     * IllegalArgumentException.
     */
    @JsonCreator
    public static UserAddressType fromValue(String value) {
        UserAddressType constant = constants.get(value);
        if (constant == null) {
            throw new IllegalArgumentException(value);
        } else {
            return constant;
        }
    }

}
