package com.jaltatia.commons.lang;

/**
 * Stand-in for the platform's argument checks: each throws IllegalArgumentException naming the argument.
 */
public final class ArgAssert {

    private ArgAssert() {
    }

    public static void assertNotNull(Object value, String name) {
        assertTrue(value != null, name + " is null");
    }

    public static void assertNotBlank(String value, String name) {
        assertTrue(value != null && !value.trim().isEmpty(), name + " is blank");
    }

    public static void assertTrue(boolean condition, String name) {
        if (!condition) {
            throw new IllegalArgumentException(name);
        }
    }
}
