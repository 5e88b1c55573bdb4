package com.jaltatia.collaboration.psclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.jaltatia.asm.datamgr.DMFactory;
import com.jaltatia.collaboration.eventing.EventingFactory;
import com.jaltatia.collaboration.psclient.impl.PsClientSubPrivateData;
import com.jaltatia.collaboration.psclient.message.PresencePersonState;
import com.jaltatia.collaboration.psconnector.PsConnectorStandIn;
import com.jaltatia.zephyr.platform.dao.AusInstanceDAO;

import java.util.Map;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Subscriptions to presence updates through the client that PsClientFactory gives, on the connector
 * and eventing stand-ins.
 */
public class PsClientSubscriptionTest {

    private PsClient client;
    private PsConnectorStandIn connector;

    @BeforeClass
    public static void host() {
        System.setProperty("service.name", "psclientTest");
        System.setProperty("service.version", "1.0");
    }

    @Before
    public void startConnector() {
        connector = new PsConnectorStandIn();
        connector.start();
        client = PsClientFactory.getPsClient();
    }

    @After
    public void stopConnector() {
        connector.stop();
    }

    private static Map<String, Object> subscription(String id) {
        return EventingFactory.createEventingService().getSubscription(id);
    }

    private static String myIp() {
        return ((AusInstanceDAO) DMFactory.getInstance().getDataMgr(AusInstanceDAO.class)).getMyIp();
    }

    @Test
    public void subscribesToOnePresentity() {
        Map<String, Object> sub = subscription(client.subscribeForPresenceUpdate("bob@example.com", "alice@example.com"));
        assertEquals("PresenceIM", sub.get("family"));
        assertEquals("PRESENCE_UPDATED", sub.get("eventType"));
        assertEquals(Map.of("user", "alice@example.com", "watcher", "bob@example.com"), sub.get("filter"));
        assertEquals("psclientTest", sub.get("consumerName"));
        assertEquals("1.0", sub.get("consumerVersion"));
    }

    @Test
    public void subscribesLocallyWithThisNode() {
        Map<String, Object> sub =
            subscription(client.subscribeForPresenceUpdateLocally("bob@example.com", "alice@example.com"));
        assertEquals(Map.of("user", "alice@example.com", "watcher", "bob@example.com", "psc_node", myIp()),
            sub.get("filter"));
    }

    @Test
    public void subscribesToASetOfPresentities() {
        Set<String> presentities = Set.of("alice@example.com", "carol@example.com");
        Map<String, Object> sub = subscription(client.subscribeForPresenceUpdates("bob@example.com", presentities, true));
        Map<?, ?> filter = (Map<?, ?>) sub.get("filter");
        assertEquals("bob@example.com", filter.get("watcher"));
        assertEquals(myIp(), filter.get("psc_node"));
        assertEquals(36, ((String) filter.get("correlationId")).length());
        PsClientSubPrivateData privateData = (PsClientSubPrivateData) sub.get("consumerPrivateData");
        assertEquals(presentities, privateData.get(PsClientSubPrivateData.PRESENTITIES_KEY));
        assertEquals(true, privateData.get(PsClientSubPrivateData.SUB_TO_FED_KEY));
    }

    @Test
    public void unsubscribes() {
        String one = client.subscribeForPresenceUpdate("bob@example.com", "alice@example.com");
        String set = client.subscribeForPresenceUpdates("bob@example.com", Set.of("alice@example.com"), false);
        assertEquals(200, client.unsubscribeForPresenceUpdate(one));
        assertEquals(200, client.unsubscribeForPresenceUpdates(set));
        assertNull(subscription(one));
        assertNull(subscription(set));
        assertThrows(IllegalArgumentException.class, () -> client.unsubscribeForPresenceUpdate(" "));
    }

    @Test
    public void subscriptionIsRefusedOrFails() {
        connector.block("alice@example.com", "bob@example.com");
        assertThrows(UnAuthorizedException.class,
            () -> client.subscribeForPresenceUpdate("bob@example.com", "alice@example.com"));
        assertThrows(IllegalArgumentException.class, () -> client.subscribeForPresenceUpdate("bob", "alice@example.com"));
        assertThrows(IllegalArgumentException.class,
            () -> client.subscribeForPresenceUpdates("bob@example.com", Set.of("alice"), false));
        connector.stop();
        assertThrows(IllegalStateException.class,
            () -> client.subscribeForPresenceUpdate("carol@example.com", "alice@example.com"));
    }
}
