/*
 * Sets the service name and version, starts a connector, then calls each client operation once and
 * prints what comes back. The calls cover presence in its three forms, a refused reader, messages,
 * a forward, a domain broadcast, three subscriptions and their removal, a hand-built request, and
 * a presence event parsed with Jackson. Listener answers go into RESPONSES, and answer() waits for
 * each one in turn. The connector is stopped at the end.
 */
package com.jaltatia.collaboration.psclient.example;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.jaltatia.collaboration.eventing.EventingFactory;
import com.jaltatia.collaboration.psclient.BroadcastImRecipientType;
import com.jaltatia.collaboration.psclient.PsClient;
import com.jaltatia.collaboration.psclient.PsClientFactory;
import com.jaltatia.collaboration.psclient.PsClientMessageAction;
import com.jaltatia.collaboration.psclient.PsClientMessageListener;
import com.jaltatia.collaboration.psclient.PsClientMessageType;
import com.jaltatia.collaboration.psclient.PsClientRequest;
import com.jaltatia.collaboration.psclient.PsClientResponse;
import com.jaltatia.collaboration.psclient.UnAuthorizedException;
import com.jaltatia.collaboration.psclient.message.PresencePersonState;
import com.jaltatia.collaboration.psclient.message.PresenceUpdatedEvent;
import com.jaltatia.collaboration.psconnector.PsConnectorStandIn;

import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The README's example: the host's part (the service's name and version, the connector stand-in),
 * then each call of the library once, printing what comes back.
 */
public final class PsClientExample {

    /**
     * Static because main is static. Each answer() call takes the next response the listener
     * queued.
     */
    private static final BlockingQueue<PsClientResponse> RESPONSES = new LinkedBlockingQueue<>();

    /**
     * Waits up to 5 seconds and returns "no answer" instead of failing, so the example goes on.
     * Otherwise it prints the status then the content, as in "200 busy".
     */
    private static String answer() throws InterruptedException {
        PsClientResponse response = RESPONSES.poll(5, TimeUnit.SECONDS);
        return response == null ? "no answer" : response.getStatus() + " " + response.getContent();
    }

    public static void main(String[] args) throws Exception {
        // The properties are set before the client is fetched; subscriptions later carry them as
        // their consumer name and version.
        System.setProperty("service.name", "exampleService");
        System.setProperty("service.version", "1.0");
        PsConnectorStandIn connector = new PsConnectorStandIn();
        connector.start();

        PsClient client = PsClientFactory.getPsClient();
        PsClientMessageListener listener = RESPONSES::add;

        System.out.println("alice sets available: " + client.setPresence("alice@example.com", PresencePersonState.AVAILABLE));
        client.setPresence("bob@example.com", PresencePersonState.BUSY, listener);
        System.out.println("bob sets busy, the listener gets: " + answer());
        // The timed form's result is ignored; carol's state is set here so alice can read it
        // below.
        client.setPresence("carol@example.org", PresencePersonState.AWAY, 5);

        System.out.println("bob reads alice: " + client.getPresence("bob@example.com", "alice@example.com"));
        System.out.println("alice reads carol: " + client.getPresence("alice@example.com", "carol@example.org", 5));
        client.getPresence("alice@example.com", "bob@example.com", listener);
        System.out.println("alice reads bob, the listener gets: " + answer());
        // mallory is refused as a watcher of alice, so the blocking read below throws
        // UnAuthorizedException.
        connector.block("alice@example.com", "mallory@example.com");
        try {
            client.getPresence("mallory@example.com", "alice@example.com");
        } catch (UnAuthorizedException e) {
            System.out.println("mallory is refused: " + e.getMessage());
        }

        System.out.println("alice messages bob: " + client.sendMessage("alice@example.com", "bob@example.com", "t1", "Lunch?"));
        // The forwarded message is recorded for bob as coming from carol, not from the forwarder.
        System.out.println("the IM provider forwards carol's message to bob: "
            + client.forwardMessage("imp@example.com", "carol@example.org", "bob@example.com", "t2", "Running late"));
        // Goes only to users in example.org, so bob in example.com is not among its recipients.
        client.sendBroadcastMessage("admin@example.com", BroadcastImRecipientType.PRESENCE_DOMAINS, "example.org",
            "Notice", "Maintenance at five", listener);
        System.out.println("broadcast to example.org, the listener gets: " + answer());
        System.out.println("   bob was sent: " + connector.messagesFor("bob@example.com"));
        System.out.println("   carol was sent: " + connector.messagesFor("carol@example.org"));

        String subscription = client.subscribeForPresenceUpdate("bob@example.com", "alice@example.com");
        System.out.println("bob subscribes to alice: "
            + EventingFactory.createEventingService().getSubscription(subscription).get("filter"));
        // The local form's filter carries this node's IP under psc_node besides user and watcher.
        String local = client.subscribeForPresenceUpdateLocally("carol@example.org", "alice@example.com");
        System.out.println("carol subscribes to alice locally: "
            + EventingFactory.createEventingService().getSubscription(local).get("filter"));
        String several = client.subscribeForPresenceUpdates("alice@example.com",
            Set.of("bob@example.com", "carol@example.org"), false);
        System.out.println("alice subscribes to bob and carol: "
            + EventingFactory.createEventingService().getSubscription(several).get("filter"));

        // The string is built left to right, so all three unsubscribes run before
        // getSubscription(several) is read, and that last part prints null.
        System.out.println("unsubscribe: " + client.unsubscribeForPresenceUpdate(subscription) + " "
            + client.unsubscribeForPresenceUpdate(local) + " " + client.unsubscribeForPresenceUpdates(several)
            + ", still there: " + EventingFactory.createEventingService().getSubscription(several));

        // A hand-built read: from is the watcher and to the presentity. Setting a listener makes
        // the answer come to RESPONSES.
        PsClientRequest request = PsClientFactory.createPsClientRequest();
        request.setType(PsClientMessageType.PRESENCE.name());
        request.setAction(PsClientMessageAction.GET.name());
        request.setFrom("alice@example.com");
        request.setTo("carol@example.org");
        request.setListener(listener);
        request.send();
        System.out.println("a built request for carol's presence, the listener gets: " + answer());

        // The state arrives as its text "on-the-phone", and name() prints the enum constant
        // ON_THE_PHONE.
        PresenceUpdatedEvent event = new ObjectMapper().readValue("{\"presentity\":\"bob@example.com\","
            + "\"presentityAddressType\":\"PRESENCE_HANDLE\",\"pidf\":\"<presence/>\",\"state\":\"on-the-phone\"}",
            PresenceUpdatedEvent.class);
        System.out.println("an event says " + event.getPresentity() + " is " + event.getState().name());

        connector.stop();
    }
}
