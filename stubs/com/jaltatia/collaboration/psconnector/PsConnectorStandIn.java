package com.jaltatia.collaboration.psconnector;

import com.jaltatia.collaboration.bus.CollaborationBusMessage;
import com.jaltatia.collaboration.bus.CollaborationBusMessageHandler;
import com.jaltatia.collaboration.psclient.message.PresencePersonState;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the platform's Presence Services connector, the server at the other end of
 * PsConnectorChannel: keeps each user's presence state, who blocked whom, and the messages
 * delivered to each user.
 */
public final class PsConnectorStandIn {

    private static final String CHANNEL = "PsConnectorChannel";

    private final Map<String, String> states = new ConcurrentHashMap<>();
    private final Set<String> blocked = ConcurrentHashMap.newKeySet();
    private final Map<String, List<String>> messages = new ConcurrentHashMap<>();

    public void start() {
        CollaborationBusMessageHandler.listen(CHANNEL, this::answer);
    }

    public void stop() {
        CollaborationBusMessageHandler.listen(CHANNEL, null);
    }

    /** From now on the presentity refuses the watcher its presence. */
    public void block(String presentity, String watcher) {
        blocked.add(presentity + " " + watcher);
    }

    /** What was delivered to the user, in order, each as "sender: body". */
    public List<String> messagesFor(String user) {
        return List.copyOf(messages.getOrDefault(user, List.of()));
    }

    private void answer(CollaborationBusMessage message) {
        JsonObject request = JsonParser.parseString(new String(message.getBody(), StandardCharsets.UTF_8))
            .getAsJsonObject();
        String content = null;
        int status;
        try {
            String to = text(request, "to");
            String kind = text(request, "type") + " " + text(request, "action");
            if ("PRESENCE GET".equals(kind)) {
                status = blocked.contains(to + " " + text(request, "from")) ? 403 : 200;
                content = status == 403 ? "blocked" : states.getOrDefault(to, "offline");
            } else if ("PRESENCE SET".equals(kind)) {
                states.put(to, PresencePersonState.fromValue(text(request, "content")).toString());
                status = 200;
            } else if ("IM SET".equals(kind) || "IM FORWARD_IM".equals(kind)) {
                JsonObject im = JsonParser.parseString(text(request, "content")).getAsJsonObject();
                deliver(Arrays.asList(to.split(";")), text(im, "from"), text(im, "body"));
                status = 200;
            } else if ("IM BROADCAST_IM".equals(kind)) {
                broadcast(JsonParser.parseString(text(request, "content")).getAsJsonObject());
                status = 200;
            } else {
                status = 400;
            }
        } catch (RuntimeException e) {
            status = 400;
            content = String.valueOf(e.getMessage());
        }
        JsonObject response = new JsonObject();
        response.addProperty("seqId", text(request, "seqId"));
        response.addProperty("status", status);
        response.addProperty("content", content);
        CollaborationBusMessageHandler.answer(message, response.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void broadcast(JsonObject im) {
        List<String> listed = Arrays.asList(text(im, "recipients") == null ? new String[0]
            : text(im, "recipients").split(","));
        String type = text(im, "recipientsType");
        List<String> recipients = new ArrayList<>();
        for (String user : states.keySet()) {
            if ("ALL_USERS".equals(type)
                || "PRESENCE_DOMAINS".equals(type) && listed.contains(user.substring(user.indexOf('@') + 1))
                || "PRESENCE_HANDLES".equals(type) && listed.contains(user)) {
                recipients.add(user);
            }
        }
        deliver(recipients, text(im, "from"), text(im, "body"));
    }

    private void deliver(List<String> recipients, String sender, String body) {
        for (String user : recipients) {
            messages.computeIfAbsent(user, u -> new CopyOnWriteArrayList<>()).add(sender + ": " + body);
        }
    }

    private static String text(JsonObject object, String name) {
        return object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsString() : null;
    }
}
