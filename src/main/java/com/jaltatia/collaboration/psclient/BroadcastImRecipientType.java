package com.jaltatia.collaboration.psclient;

/**
 * The broadcast im recipient can be of three categories :
 * <p>
 * All users (ALL_USERS)
 * <p>
 * Only users from specific presence domains (PRESENCE_DOMAINS)
 * <p>
 * Only users with specific presence handles (PRESENCE_HANDLES)
 * <p>
 *
 */
public enum BroadcastImRecipientType
{

    /**
     * All Users as the recipient type
     */
    ALL_USERS("All Users"),

    /**
     * Presence Domains as the recipient type
     */
    PRESENCE_DOMAINS("Presence Domains"),

    /**
     * Presence Handles as the recipient type
     */
    PRESENCE_HANDLES("Presence Handles");

    private final String label;

    private BroadcastImRecipientType(String label) {
        this.label = label;
    }

    /**
     * Get label for enum
     *
     * @return label
     */
    public String getLabel() {
      return label;
    }

    /**
     * Get type enum for label
     *
     * @param label String
     *
     * @return type
     */
    public static BroadcastImRecipientType getType(String label)
    {
        // Linear scan over the three constants; the match is exact and case-sensitive, so "all
        // users" does not resolve to ALL_USERS.
        for (BroadcastImRecipientType type : BroadcastImRecipientType.values()) {
            if (type.getLabel().equals(label)) {
            return type;
          }
        }

        // Unknown labels and null both end here, since equals(null) is always false; callers never
        // receive null.
        throw new IllegalArgumentException("getType(): invalid label="+label);
    }
}
