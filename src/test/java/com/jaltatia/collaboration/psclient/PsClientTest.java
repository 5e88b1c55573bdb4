/*
 * Drives the client from PsClientFactory against a new PsConnectorStandIn for each test, which is
 * started before and stopped after every test. Presence, instant messages, forwarding and
 * broadcasts are each tried in their blocking, timed and listener forms. Requests are also built
 * by hand, malformed arguments and blocked watchers are checked, and so is what each call gives
 * when no service answers. Listener answers pass through the responses queue, and nextResponse
 * takes them out. Subscriptions are read back through the eventing service to check their filters
 * and private data.
 */
package com.jaltatia.collaboration.psclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.jaltatia.asm.datamgr.DMFactory;
import com.jaltatia.collaboration.eventing.EventingFactory;
import com.jaltatia.collaboration.psclient.impl.PsClientSubPrivateData;
import com.jaltatia.collaboration.psclient.message.PresencePersonState;
import com.jaltatia.collaboration.psconnector.PsConnectorStandIn;
import com.jaltatia.zephyr.platform.dao.AusInstanceDAO;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Presence, instant messages and subscriptions through the client that PsClientFactory gives, on the
 * connector and eventing stand-ins.
 */
public class PsClientTest {

    /**
     * Fetched from the factory in each setup, after that test's connector has started.
     */
    private PsClient client;
    private PsConnectorStandIn connector;
    /**
     * A blocking queue lets nextResponse wait for an answer that arrives after the call has
     * returned. JUnit 4 makes a new test instance per test, so no answer from one test is left
     * over for the next.
     */
    private final BlockingQueue<PsClientResponse> responses = new LinkedBlockingQueue<>();
    /**
     * Every response the client hands to this listener is queued for nextResponse to take, in the
     * order it arrives.
     */
    private final PsClientMessageListener listener = responses::add;

    /**
     * Runs once before any setup, so the properties are in place before the first client is
     * fetched. subscribesToOnePresentity expects them back as the subscription's consumerName and
     * consumerVersion.
     */
    @BeforeClass
    public static void host() {
        System.setProperty("service.name", "psclientTest");
        System.setProperty("service.version", "1.0");
    }

    @Before
    public void startConnector() {
        // The tests rely on each new connector starting with no presence, messages or blocks. For
        // example, getsPresence first expects alice OFFLINE even though other tests set her state.
        connector = new PsConnectorStandIn();
        connector.start();
        client = PsClientFactory.getPsClient();
    }

    @After
    public void stopConnector() {
        connector.stop();
    }

    /**
     * Waits at most 5 seconds and fails the test with a message instead of handing back null.
     */
    private PsClientResponse nextResponse() throws InterruptedException {
        PsClientResponse response = responses.poll(5, TimeUnit.SECONDS);
        assertTrue("no response came", response != null);
        return response;
    }

    @Test
    public void getsPresence() throws Exception {
        // Before any set, a user reads as OFFLINE. The second read passes 5 as its timed argument.
        assertEquals(PresencePersonState.OFFLINE, client.getPresence("bob@example.com", "alice@example.com"));
        client.setPresence("alice@example.com", PresencePersonState.BUSY);
        assertEquals(PresencePersonState.BUSY, client.getPresence("bob@example.com", "alice@example.com", 5));

        // The listener form returns the request's id at once, and the response later carries that
        // same id. Its content is the state's text, "busy", not the enum name.
        String id = client.getPresence("bob@example.com", "alice@example.com", listener);
        PsClientResponse response = nextResponse();
        assertEquals(id, response.getId());
        assertEquals(200, response.getStatus());
        assertEquals("busy", response.getContent());
    }

    @Test
    public void setsPresence() throws Exception {
        // The blocking and timed forms of setPresence return the connector's status code.
        assertEquals(200, client.setPresence("alice@example.com", PresencePersonState.AVAILABLE));
        assertEquals(PresencePersonState.AVAILABLE, client.getPresence("bob@example.com", "alice@example.com"));
        assertEquals(200, client.setPresence("alice@example.com", PresencePersonState.AWAY, 5));

        // Waiting for the listener's 200 before reading makes sure the set has been applied when
        // getPresence runs.
        client.setPresence("alice@example.com", PresencePersonState.ON_THE_PHONE, listener);
        assertEquals(200, nextResponse().getStatus());
        assertEquals(PresencePersonState.ON_THE_PHONE, client.getPresence("bob@example.com", "alice@example.com"));
    }

    @Test
    public void sendsMessage() throws Exception {
        // The connector records each delivered message as "sender: body", in the order it was
        // sent. Waiting for the second response first makes sure both are recorded before
        // messagesFor is read.
        assertEquals(200, client.sendMessage("alice@example.com", "bob@example.com", "t1", "hello"));
        client.sendMessage("alice@example.com", "bob@example.com", "t1", "again", listener);
        assertEquals(200, nextResponse().getStatus());
        assertEquals(List.of("alice@example.com: hello", "alice@example.com: again"),
            connector.messagesFor("bob@example.com"));
    }

    @Test
    public void forwardsMessageInTheOriginatorsName() throws Exception {
        // The first argument is the forwarding sender, but bob's record shows carol, the
        // originator, as the one the message is from.
        assertEquals(200, client.forwardMessage("imp@example.com", "carol@example.com", "bob@example.com", "t2", "hi"));
        client.forwardMessage("imp@example.com", "carol@example.com", "bob@example.com", "t2", "bye", listener);
        assertEquals(200, nextResponse().getStatus());
        assertEquals(List.of("carol@example.com: hi", "carol@example.com: bye"),
            connector.messagesFor("bob@example.com"));
    }

    @Test
    public void broadcastsToAllUsersDomainsAndHandles() throws Exception {
        // Four users are made present in three domains, so each kind of broadcast reaches a
        // different set of them.
        for (String user : new String[] {"ann@a.com", "bea@a.com", "cid@b.com", "dan@c.com"}) {
            client.setPresence(user, PresencePersonState.AVAILABLE);
        }
        // For ALL_USERS the recipients list is left null. Waiting for each 200 before the next
        // send keeps the three messages in order.
        client.sendBroadcastMessage("boss@a.com", BroadcastImRecipientType.ALL_USERS, null, "News", "one", listener);
        assertEquals(200, nextResponse().getStatus());
        client.sendBroadcastMessage("boss@a.com", BroadcastImRecipientType.PRESENCE_DOMAINS, "a.com,b.com", "News",
            "two", listener);
        assertEquals(200, nextResponse().getStatus());
        client.sendBroadcastMessage("boss@a.com", BroadcastImRecipientType.PRESENCE_HANDLES, "dan@c.com,ann@a.com",
            "News", "three", listener);
        assertEquals(200, nextResponse().getStatus());

        // Tracing the sends: ann is in a.com and is named as a handle, so she gets all three. cid
        // is in b.com only, so he gets one and two. dan is named as a handle but is not in either
        // domain, so he gets one and three.
        assertEquals(List.of("boss@a.com: one", "boss@a.com: two", "boss@a.com: three"),
            connector.messagesFor("ann@a.com"));
        assertEquals(List.of("boss@a.com: one", "boss@a.com: two"), connector.messagesFor("cid@b.com"));
        assertEquals(List.of("boss@a.com: one", "boss@a.com: three"), connector.messagesFor("dan@c.com"));
    }

    /**
     * Builds the same request a setPresence call would: type and action as enum names, the user as
     * both to and from, and the state's text as content.
     */
    private static PsClientRequest setPresenceRequest(String user, String state) {
        PsClientRequest request = PsClientFactory.createPsClientRequest();
        request.setType(PsClientMessageType.PRESENCE.name());
        request.setAction(PsClientMessageAction.SET.name());
        request.setTo(user);
        request.setFrom(user);
        request.setContent(state);
        return request;
    }

    @Test
    public void sendsABuiltRequestToItsListener() throws Exception {
        // Setting a listener makes send give the request a real id, and the response comes back
        // under that id. The text "vacation" is read back as VACATION.
        PsClientRequest request = setPresenceRequest("erin@example.com", "vacation");
        request.setListener(listener);
        request.send();
        PsClientResponse response = nextResponse();
        assertEquals(request.getId(), response.getId());
        assertEquals(200, response.getStatus());
        assertEquals(PresencePersonState.VACATION, client.getPresence("bob@example.com", "erin@example.com"));
    }

    @Test
    public void sendsARequestWithNoListenerUnderTheInvalidId() throws Exception {
        // With no listener, the id stays INVALID_SEQUENCE_ID. There is no response to wait on, so
        // the loop polls the presence up to 50 times, 100 ms apart (about 5 seconds), until it
        // reads AWAY.
        PsClientRequest request = setPresenceRequest("fay@example.com", "away");
        request.send();
        assertEquals(PsClientMessage.INVALID_SEQUENCE_ID, request.getId());
        for (int i = 0; i < 50 && client.getPresence("bob@example.com", "fay@example.com") != PresencePersonState.AWAY; i++) {
            Thread.sleep(100);
        }
        assertEquals(PresencePersonState.AWAY, client.getPresence("bob@example.com", "fay@example.com"));
    }

    @Test
    public void blockedWatcherIsRefused() throws Exception {
        // The first argument is the presentity and the second the watcher it refuses. The blocking
        // form throws UnAuthorizedException, the listener form gets 403, and carol, who is not
        // blocked, still reads OFFLINE.
        connector.block("alice@example.com", "bob@example.com");
        assertThrows(UnAuthorizedException.class, () -> client.getPresence("bob@example.com", "alice@example.com"));
        client.getPresence("bob@example.com", "alice@example.com", listener);
        assertEquals(403, nextResponse().getStatus());
        assertEquals(PresencePersonState.OFFLINE, client.getPresence("carol@example.com", "alice@example.com"));
    }

    @Test
    public void malformedUrisAreRefused() {
        // Each of these is refused at call time, before anything is sent, even in the listener
        // forms. The cases are two @ signs, a null user, a handle without @, a blank body, and a
        // forwarder without a domain.
        assertThrows(IllegalArgumentException.class, () -> client.getPresence("bob@example.com", "a@b@c", listener));
        assertThrows(IllegalArgumentException.class, () -> client.setPresence(null, PresencePersonState.BUSY));
        assertThrows(IllegalArgumentException.class, () -> client.sendMessage("alice@example.com", "bob", "t", "hi"));
        assertThrows(IllegalArgumentException.class,
            () -> client.sendMessage("alice@example.com", "bob@example.com", "t", " ", listener));
        assertThrows(IllegalArgumentException.class,
            () -> client.forwardMessage("imp", "carol@example.com", "bob@example.com", "t", "hi"));
    }

    @Test
    public void noServiceOnTheChannel() {
        // With no service on the channel, nothing throws. A read gives UNKNOWN, each
        // status-returning call gives 500, and the listener form returns "invalid" in place of an
        // id.
        connector.stop();
        assertEquals(PresencePersonState.UNKNOWN, client.getPresence("bob@example.com", "alice@example.com"));
        assertEquals(500, client.setPresence("alice@example.com", PresencePersonState.BUSY));
        assertEquals(500, client.sendMessage("alice@example.com", "bob@example.com", "t", "hi"));
        assertEquals(500, client.forwardMessage("imp@example.com", "carol@example.com", "bob@example.com", "t", "hi"));
        assertEquals("invalid", client.getPresence("bob@example.com", "alice@example.com", listener));
    }

    @Test
    public void broadcastArgumentsAreChecked() {
        // A single problem is reported as "Error: " plus the problem; several are joined with ", "
        // after "Errors: ". An empty recipients list is accepted for ALL_USERS, so only the blank
        // body is reported here.
        assertEquals("Error: body is blank", assertThrows(IllegalArgumentException.class,
            () -> client.sendBroadcastMessage("boss@a.com", BroadcastImRecipientType.ALL_USERS, "", "h", " ", listener))
            .getMessage());
        // Three problems at once, in the order from, header, recipients. "boss" has no @, the
        // header is null, and ALL_USERS refuses a non-blank list.
        assertEquals("Errors: from uri is not formatted correctly, header is blank, "
            + "recipients list must be blank for All Users - please remove recipients",
            assertThrows(IllegalArgumentException.class, () -> client.sendBroadcastMessage("boss",
                BroadcastImRecipientType.ALL_USERS, "a.com", null, "b", listener)).getMessage());
        // A recipients list of only a space counts as missing for PRESENCE_DOMAINS.
        assertEquals("Error: missing recipients for recipients type - please add recipients",
            assertThrows(IllegalArgumentException.class, () -> client.sendBroadcastMessage("boss@a.com",
                BroadcastImRecipientType.PRESENCE_DOMAINS, " ", "h", "b", listener)).getMessage());
        assertEquals("Errors: recipients list contains spaces - please remove spaces, "
            + "recipients list contains @ symbols for domains - please remove these symbols",
            assertThrows(IllegalArgumentException.class, () -> client.sendBroadcastMessage("boss@a.com",
                BroadcastImRecipientType.PRESENCE_DOMAINS, "a.com, x@b.com", "h", "b", listener)).getMessage());
        // PRESENCE_HANDLES needs entries of the form user@domain, so a bare domain is refused.
        assertEquals("Error: recipients list must be handles of format user@domain - please fix the recipients list",
            assertThrows(IllegalArgumentException.class, () -> client.sendBroadcastMessage("boss@a.com",
                BroadcastImRecipientType.PRESENCE_HANDLES, "a.com", "h", "b", listener)).getMessage());
    }

    @Test
    public void equalMessagesHashAlike() {
        // Each created request gets its own id, yet two requests with the same fields are equal
        // and hash alike, so equality leaves the id out.
        PsClientRequest one = PsClientFactory.createPsClientRequest();
        PsClientRequest two = PsClientFactory.createPsClientRequest();
        for (PsClientRequest request : List.of(one, two)) {
            request.setTo("alice@example.com");
            request.setContent("busy");
        }
        assertNotEquals(one.getId(), two.getId());
        assertEquals(one, two);
        assertEquals(one.hashCode(), two.hashCode());
    }

    /**
     * Reads a subscription back from the eventing service by its id. unsubscribes expects null
     * here once the subscription is removed.
     */
    private static Map<String, Object> subscription(String id) {
        return EventingFactory.createEventingService().getSubscription(id);
    }

    /**
     * DMFactory makes one AusInstanceDAO on first use and returns it after that. Its IP is what
     * local and set subscriptions put in their filter under psc_node.
     */
    private static String myIp() {
        return ((AusInstanceDAO) DMFactory.getInstance().getDataMgr(AusInstanceDAO.class)).getMyIp();
    }

    @Test
    public void subscribesToOnePresentity() {
        // The filter names the presentity under "user" and the subscriber under "watcher". The
        // consumer values are the ones host set.
        Map<String, Object> sub = subscription(client.subscribeForPresenceUpdate("bob@example.com", "alice@example.com"));
        assertEquals("PresenceIM", sub.get("family"));
        assertEquals("PRESENCE_UPDATED", sub.get("eventType"));
        assertEquals(Map.of("user", "alice@example.com", "watcher", "bob@example.com"), sub.get("filter"));
        assertEquals("psclientTest", sub.get("consumerName"));
        assertEquals("1.0", sub.get("consumerVersion"));
    }

    @Test
    public void subscribesLocallyWithThisNode() {
        // The local form adds this node's IP to the same user and watcher filter.
        Map<String, Object> sub =
            subscription(client.subscribeForPresenceUpdateLocally("bob@example.com", "alice@example.com"));
        assertEquals(Map.of("user", "alice@example.com", "watcher", "bob@example.com", "psc_node", myIp()),
            sub.get("filter"));
    }

    @Test
    public void subscribesToASetOfPresentities() {
        // A set subscription always puts psc_node in its filter, even with no "locally" in the
        // call. The correlation id differs from run to run, so only its length is checked. The
        // presentities and the boolean argument travel in the private data.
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
        // Both unsubscribe forms return 200, and the subscriptions are gone afterwards. A blank id
        // is refused with an exception.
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
        // A block refuses the subscription, and a watcher or a presentity without a domain is
        // refused as an argument. Once the connector stops, subscribing throws
        // IllegalStateException rather than returning a code as the presence calls do.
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
