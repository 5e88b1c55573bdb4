/*
 * Reads a presence-updated event and several enums from JSON with one Jackson mapper, and checks
 * that unknown or null values are refused.
 */
package com.jaltatia.collaboration.psclient.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.jaltatia.collaboration.psclient.BroadcastImRecipientType;

import org.junit.Test;

/**
 * A presence-updated event and the enums, read from their JSON values.
 */
public class PresenceUpdatedEventTest {

    private final ObjectMapper mapper = new ObjectMapper();

    @Test
    public void readsAPresenceUpdatedEvent() throws Exception {
        // The state's hyphenated text maps to ON_THE_PHONE; presentityAddressType is read but not
        // checked.
        PresenceUpdatedEvent event = mapper.readValue("{\"presentity\":\"alice@example.com\","
            + "\"presentityAddressType\":\"PRESENCE_HANDLE\",\"pidf\":\"<presence/>\",\"state\":\"on-the-phone\"}",
            PresenceUpdatedEvent.class);
        assertEquals("alice@example.com", event.getPresentity());
        assertEquals("<presence/>", event.getPidf());
        assertEquals(PresencePersonState.ON_THE_PHONE, event.getState());
    }

    @Test
    public void readsTheEnumsFromTheirValues() throws Exception {
        // The first two enums read from their constant names, while getType takes the display text
        // "Presence Domains".
        assertEquals(PresenceAndImEventType.IM_USER_TYPING, mapper.readValue("\"IM_USER_TYPING\"", PresenceAndImEventType.class));
        assertEquals(UserAddressType.SIP_HANDLE, mapper.readValue("\"SIP_HANDLE\"", UserAddressType.class));
        assertEquals(BroadcastImRecipientType.PRESENCE_DOMAINS, BroadcastImRecipientType.getType("Presence Domains"));
    }

    @Test
    public void refusesUnknownValues() {
        // Values are matched by case. "sleeping", lowercase "presence_updated", null and "all
        // users" are each refused.
        assertThrows(JsonMappingException.class, () -> mapper.readValue("{\"state\":\"sleeping\"}", PresenceUpdatedEvent.class));
        assertThrows(IllegalArgumentException.class, () -> PresenceAndImEventType.fromValue("presence_updated"));
        assertThrows(IllegalArgumentException.class, () -> UserAddressType.fromValue(null));
        assertThrows(IllegalArgumentException.class, () -> BroadcastImRecipientType.getType("all users"));
    }
}
