package com.jaltatia.collaboration.bus;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the platform's Collaboration Bus, in process: a message sent on a channel goes to
 * the service that listens there, on a daemon thread of the bus, and the service's answer goes to
 * the sender's response listener on that channel.
 */
public final class CollaborationBusMessageHandler {

    private static final AtomicLong SEQUENCE = new AtomicLong();

    private static final Map<String, MessageReceiver> SERVICES = new ConcurrentHashMap<>();

    private final Map<String, MessageReceiver> responseListeners = new ConcurrentHashMap<>();

    public void registerResponseListener(String channel, MessageReceiver receiver) throws CollaborationBusException {
        responseListeners.put(channel, receiver);
    }

    public void sendMessage(String type, String channel, byte[] body, String from,
            PreSendMessageHandler preSendHandler) throws CollaborationBusException {
        CollaborationBusMessageHeader header =
                new CollaborationBusMessageHeader(String.valueOf(SEQUENCE.incrementAndGet()), null);
        preSendHandler.handle(header);
        MessageReceiver service = SERVICES.get(channel);
        if (service == null) {
            throw new CollaborationBusException("no service listens on channel " + channel);
        }
        CollaborationBusMessage message = new CollaborationBusMessage(header, body, this, channel);
        Thread delivery = new Thread(() -> service.messageReceived(message), "bus-" + channel);
        delivery.setDaemon(true);
        delivery.start();
    }

    /**
     * The service end: the service listens on the channel from now on, or no service does when it is null.
     */
    public static void listen(String channel, MessageReceiver service) {
        if (service == null) {
            SERVICES.remove(channel);
        } else {
            SERVICES.put(channel, service);
        }
    }

    /**
     * The service end: answers a received message; the sender's response listener on its channel gets the answer.
     */
    public static void answer(CollaborationBusMessage request, byte[] body) {
        MessageReceiver listener = request.sender.responseListeners.get(request.channel);
        if (listener != null) {
            listener.messageReceived(new CollaborationBusMessage(new CollaborationBusMessageHeader(
                    String.valueOf(SEQUENCE.incrementAndGet()), request.getHeader().getMessageSequenceId()),
                    body, null, request.channel));
        }
    }
}
