/*
 * Implements a presence and instant messaging client that sends requests over a bus and creates
 * eventing subscriptions for presence updates. Each operation fills a PsClientRequest with action,
 * type, from, to and content, and sendRequest sends it and returns its id. Non-blocking overloads
 * return that id and leave the reply to the caller's listener. Blocking overloads pass this object
 * as the listener instead, so responseReceived stores the reply in responseMap and notifies, while
 * waitAndGetResponse waits on the same monitor until that id appears. Subscriptions go to the
 * eventing service with a filter on the watcher, and can also be tied to this node's IP.
 */
package com.jaltatia.collaboration.psclient.impl;

import com.jaltatia.asm.datamgr.DMFactory;
import com.jaltatia.collaboration.bus.CollaborationBusException;
import com.jaltatia.collaboration.eventing.EventFilter;
import com.jaltatia.collaboration.eventing.EventSubscriptionAttributes;
import com.jaltatia.collaboration.eventing.EventingFactory;
import com.jaltatia.collaboration.psclient.BroadcastImRecipientType;
import com.jaltatia.collaboration.psclient.PsClient;
import com.jaltatia.collaboration.psclient.PsClientMessage;
import com.jaltatia.collaboration.psclient.PsClientMessageAction;
import com.jaltatia.collaboration.psclient.PsClientMessageListener;
import com.jaltatia.collaboration.psclient.PsClientMessageType;
import com.jaltatia.collaboration.psclient.PsClientRequest;
import com.jaltatia.collaboration.psclient.PsClientResponse;
import com.jaltatia.collaboration.psclient.PsEventFilterKey;
import com.jaltatia.collaboration.psclient.UnAuthorizedException;
import com.jaltatia.collaboration.psclient.message.InstantMessage;
import com.jaltatia.collaboration.psclient.message.PresenceAndImEventType;
import com.jaltatia.collaboration.psclient.message.PresencePersonState;
import com.jaltatia.collaboration.util.logger.Logger;
import com.jaltatia.commons.lang.ArgAssert;
import com.jaltatia.zephyr.platform.dao.AusInstanceDAO;
import com.google.gson.Gson;

import java.net.HttpURLConnection;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.StringUtils;

/**
 * Serves as the listener for its own blocking calls, which is why it implements
 * PsClientMessageListener as well as PsClient.
 */
public final class PsClientImpl implements PsClient, PsClientMessageListener {

    private static final Logger LOGGER = Logger.getLogger(PsClientImpl.class);

    /**
     * Length of one wait slice; with the 60 s cap below, a wait has at most 120 slices.
     */
    private static final int CHECK_RESPONSE_INTERVAL_IN_MILLISECONDS = 500;
    /**
     * Upper bound for every blocking wait; a larger timeout is clamped to this value, and it is
     * also the fixed wait used when subscribing to a single presentity.
     */
    private static final int MAX_WAIT_TIME_IN_SECONDS = 60;

    /**
     * Appended after every recipient when building the To text, so the joined string always ends
     * with it, e.g. a@x;b@y;.
     */
    private static final String DELIMITER = ";";

    /**
     * Event family passed when creating presence-update subscription attributes, in both the
     * single and the multi presentity subscription paths.
     */
    public static final String PS_EVENT_FAMILY = "PresenceIM";

    // Following fields used only for subscription
    private final String serviceName;
    private final String serviceVersion;

    /**
     * Replies for blocking calls, keyed by request id; written by responseReceived and removed by
     * waitAndGetResponse, so an entry lives only until its caller collects it.
     */
    private final Map<String, PsClientResponse> responseMap;
    // Ids whose blocking caller stopped waiting; their late replies are dropped.
    private final Set<String> abandonedIds;

    public PsClientImpl(String serviceName, String serviceVersion) {
        // Called first, with the same name and version that are kept below for subscriptions.
        PsClientRequestSender.createInstance(serviceName, serviceVersion);
        responseMap = new ConcurrentHashMap<>();
        // A concurrent key set, since ids are added by timed-out callers and removed by the thread
        // delivering replies.
        abandonedIds = ConcurrentHashMap.newKeySet();

        this.serviceName = serviceName;
        this.serviceVersion = serviceVersion;
    }

    @Override
    public PsClientRequest getPsClientRequest() {
        // Each call yields a new request; the create methods below fill it in, and its id is read
        // only after send.
        return new PsClientRequestImpl();
    }

    @Override
    public PresencePersonState getPresence(String watcherUri, String presentityUri)
            throws UnAuthorizedException {
        // Uses the 60 s cap as the timeout.
        return getPresence(watcherUri, presentityUri, MAX_WAIT_TIME_IN_SECONDS);
    }

    @Override
    public PresencePersonState getPresence(String watcherUri, String presentityUri,
            int timeoutInSeconds) throws UnAuthorizedException {
        // Passing this as listener routes the reply to responseReceived, where waitAndGetResponse
        // finds it; invalid URIs throw IllegalArgumentException here before anything is sent.
        String requestId = getPresence(watcherUri, presentityUri, this);

        // INVALID_SEQUENCE_ID is the marker sendRequest returns when the bus send failed; no reply
        // will come, so waiting is skipped.
        if (PsClientMessage.INVALID_SEQUENCE_ID.equals(requestId)) {
            return PresencePersonState.UNKNOWN;
        }

        PsClientResponse response = waitAndGetResponse(requestId, timeoutInSeconds);
        if (response == null) {
            LOGGER.warn("getPresence() did not received reponse in " + timeoutInSeconds + " sec");
            return PresencePersonState.UNKNOWN;
        }

        if (LOGGER.isFineEnabled()) {
            LOGGER.fine("getPresence() response received, watcher=" + watcherUri + ",presentity="
                + presentityUri + ", responseStatus=" + response.getStatus() + ", presence="
                + response.getContent());
        }

        // Only a 403 reply throws; its content is carried into the exception text.
        if (response.getStatus() == HttpURLConnection.HTTP_FORBIDDEN) {
            throw new UnAuthorizedException("WatcherUri=" + watcherUri + ", presentityUri="
                + presentityUri + ", reason=" + response.getContent());
        }

        // Any status other than 200 and 403, e.g. 404 or 500, maps to UNKNOWN; on 200 the content
        // string is turned into a state by fromValue.
        return HttpURLConnection.HTTP_OK == response.getStatus() ? PresencePersonState.fromValue(
            response.getContent()) : PresencePersonState.UNKNOWN;
    }

    // A valid uri consists of exactly two parts separated by '@'
    private boolean isValidUri(String uri) {
        // Null is rejected here, so callers need no separate null check.
        if (uri == null) {
            return false;
        }

        // split drops trailing empty strings, so a@x gives two parts and passes, a@ gives one and
        // fails, @x gives an empty string and x and passes, and a@b@c gives three and fails.
        String[] parts = uri.split("@");
        if (parts.length != 2) {
            return false;
        }
        return true;
    }

    private boolean isValidUriSet(Set<String> uris) {
        // An empty set passes, since no element fails; a null set throws NullPointerException on
        // iteration.
        for (String presentity : uris) {
            if (!isValidUri(presentity)) {
                return false;
            }
        }
        return true;
    }

    private boolean hasAtLeastOneValidUri(List<String> uris) {
        // An empty list yields false, so a message with no recipients is rejected.
        for (String uri : uris) {
            if (isValidUri(uri)) {
                return true;
            }
        }
        return false;
    }

    private PsClientRequest createGetPresenceRequest(String watcherUri, String presentityUri) {
        PsClientRequest psClientRequest = getPsClientRequest();
        // GET with type PRESENCE asks for the presentity's state as seen by the watcher; the same
        // request also serves as the check made before a single-presentity subscription.
        psClientRequest.setAction(PsClientMessageAction.GET.name());
        psClientRequest.setType(PsClientMessageType.PRESENCE.name());

        // To carries the presentity and From the watcher.
        psClientRequest.setTo(presentityUri);
        psClientRequest.setFrom(watcherUri);

        return psClientRequest;
    }

    @Override
    public int setPresence(String presentityUri, PresencePersonState state) {
        return setPresence(presentityUri, state, MAX_WAIT_TIME_IN_SECONDS);
    }

    @Override
    public int setPresence(String presentityUri, PresencePersonState state, int timeoutInSeconds) {
        // Same flow as getPresence: INVALID_SEQUENCE_ID or no reply within the timeout both become
        // 500, otherwise the server's status is returned as is.
        String requestId = setPresence(presentityUri, state, this);

        if (PsClientMessage.INVALID_SEQUENCE_ID.equals(requestId)) {
            return HttpURLConnection.HTTP_INTERNAL_ERROR;
        }

        PsClientResponse response = waitAndGetResponse(requestId, timeoutInSeconds);
        if (response == null) {
            LOGGER.warn("setPresence() did not received reponse in " + timeoutInSeconds + " sec");
            return HttpURLConnection.HTTP_INTERNAL_ERROR;
        }

        if (LOGGER.isFineEnabled()) {
            LOGGER.info("setPresence() response received, presentity=" + presentityUri
                + ", presence=" + state + ", responseStatus=" + response.getStatus());
        }

        // The server's status is returned as a value, so a 403 here is not an exception, unlike in
        // getPresence.
        return response.getStatus();
    }

    /**
     * All blocking calls share this instance's monitor, so only one caller waits at a time; the
     * monitor is released inside wait() so responseReceived can store a reply and notify. Returns
     * null when no reply arrived in time or the wait was interrupted.
     */
    private synchronized PsClientResponse waitAndGetResponse(String seqId, int timeoutInSeconds) {
        LOGGER.finer("waitAndGetResponse() Enter");

        // The timeout is clamped to 0..60 s and turned into 500 ms slices: 10 s gives 10000/500 =
        // 20, a negative value gives 0 so the map is checked once without waiting, and 90 s is cut
        // to 60 for 120 slices.
        int maxIntervals = (Math.min(MAX_WAIT_TIME_IN_SECONDS, Math.max(0, timeoutInSeconds)) * 1000)
            / CHECK_RESPONSE_INTERVAL_IN_MILLISECONDS;

        int count = 0;
        // Checking the map before each wait also covers a reply that arrived between send and this
        // call.
        while (!responseMap.containsKey(seqId) && (count < maxIntervals)) {
            try {
                // wait releases the monitor; it returns after 500 ms or on a notify, even one
                // meant for another id, and each return counts as one slice.
                wait(CHECK_RESPONSE_INTERVAL_IN_MILLISECONDS);
                LOGGER.finest("waitAndGetResponse() waiting count " + count);
                count++;
            }
            catch (InterruptedException e) {
                LOGGER.error("waitAndGetResponse() interrupted before received reponse.", e);
                // Restores the interrupt flag that wait cleared, then stops waiting; the map is
                // still checked once below.
                Thread.currentThread().interrupt();
                break;
            }
        }

        LOGGER.finer("waitAndGetResponse() Done, response=" + responseMap.get(seqId));
        // Removing the entry keeps the map from growing; a reply that arrives after the timeout
        // is dropped by responseReceived.
        PsClientResponse response = responseMap.remove(seqId);
        if (response == null) {
            // Only ids with no reply are marked; an id whose reply was found never enters
            // abandonedIds.
            abandonedIds.add(seqId);
        }
        return response;
    }

    private PsClientRequest createSetPresenceRequest(String presentityUri,
            PresencePersonState state) {

        PsClientRequest psClientRequest = getPsClientRequest();
        // SET with type PRESENCE; From and To are both the presentity, so the same URI is sender
        // and target.
        psClientRequest.setAction(PsClientMessageAction.SET.name());
        psClientRequest.setType(PsClientMessageType.PRESENCE.name());
        psClientRequest.setTo(presentityUri);
        psClientRequest.setFrom(presentityUri);
        // The state travels as its toString text in the content; a null state throws
        // NullPointerException here.
        psClientRequest.setContent(state.toString());
        return psClientRequest;
    }

    @Override
    public synchronized void responseReceived(PsClientResponse clientResponse) {
        LOGGER.fine("responseReceived() " + clientResponse);
        // Responses are keyed by request id, which is what sendRequest returns and what
        // waitAndGetResponse looks up; a reply whose caller gave up is not kept.
        if (!abandonedIds.remove(clientResponse.getId())) {
            responseMap.put(clientResponse.getId(), clientResponse);
        }
        // Wakes one thread waiting on this monitor whether or not the reply was kept; a woken
        // caller whose id is still missing waits again.
        notify();
    }

    @Override
    public int sendMessage(String fromUri, String toUri, String threadId, String message) {
        return sendMessage(fromUri, toUri, threadId, message, MAX_WAIT_TIME_IN_SECONDS);
    }

    @Override
    public int sendMessage(String fromUri, String toUri, String threadId, String message,
            int waitTimeInSeconds) {
        // Both URIs must be valid and the message must not be null, empty or whitespace; threadId
        // is not checked.
        if (!(isValidUri(fromUri) && isValidUri(toUri) && !StringUtils.isBlank(message))) {
            throw new IllegalArgumentException("Malformatted input parameters, from=" + fromUri
                + ", toUri=" + toUri + ", message=" + message);
        }
        // Wraps the single recipient in a one-element list for the list-based path, which
        // validates again.
        return sendMessage(fromUri, Arrays.asList(toUri), threadId, message, waitTimeInSeconds);
    }

    private int sendMessage(String fromUri, List<String> toUris, String threadId, String message,
            int waitTimeInSeconds) {

        // Returns at once with the request id; the wait below is what makes this overload
        // blocking.
        String requestId = sendMessage(fromUri, toUris, threadId, message, this);

        if (PsClientMessage.INVALID_SEQUENCE_ID.equals(requestId)) {
            return HttpURLConnection.HTTP_INTERNAL_ERROR;
        }

        PsClientResponse response = waitAndGetResponse(requestId, waitTimeInSeconds);
        if (response == null) {
            LOGGER.warn("sendMessage() did not received reponse in " + waitTimeInSeconds + " sec");
            return HttpURLConnection.HTTP_INTERNAL_ERROR;
        }

        if (LOGGER.isFineEnabled()) {
            LOGGER.fine("sendMessage() response received, from=" + fromUri + ", toUris="
                + toUris + ", message=" + message + ", responseStatus="
                + response.getStatus());
        }

        return response.getStatus();
    }

    private PsClientRequest createImRequest(String fromUri, List<String> toUris, String threadId,
            String message) {
        PsClientRequest psClientRequest = getPsClientRequest();
        psClientRequest.setAction(PsClientMessageAction.SET.name());
        psClientRequest.setType(PsClientMessageType.IM.name());
        // Builds the joined recipients text, e.g. [a@x, b@y] gives a@x;b@y;, used both as the
        // request To and inside the message.
        StringBuilder to = new StringBuilder();
        for (String uri : toUris) {
            to.append(uri).append(DELIMITER);
        }
        psClientRequest.setTo(to.toString());
        psClientRequest.setFrom(fromUri);

        InstantMessage im = new InstantMessage();
        im.setFrom(fromUri);
        im.setTo(to.toString());
        im.setBody(message);
        im.setThread(threadId);
        // The content is the Gson JSON of the InstantMessage, so the fields of that class shape
        // what is sent.
        psClientRequest.setContent(new Gson().toJson(im));

        return psClientRequest;
    }

    @Override
    public String subscribeForPresenceUpdate(String watcherUri, String presentityUri)
            throws UnAuthorizedException {
        // false: the event filter gets no node criterion.
        return subscribeForPresenceUpdate(watcherUri, presentityUri, false);
    }

    @Override
    public String subscribeForPresenceUpdateLocally(String watcherUri, String presentityUri)
            throws UnAuthorizedException {
        // true: events are also filtered to this node's IP.
        return subscribeForPresenceUpdate(watcherUri, presentityUri, true);
    }

    private String subscribeForPresenceUpdate(String watcherUri, String presentityUri,
            boolean subscribeLocally) {

        String method = "subscribeForPresenceUpdate() ";

        if (!isValidUri(watcherUri) || !isValidUri(presentityUri)) {
            throw new IllegalArgumentException("Malformatted input parameters, watcher="
                + watcherUri + ", presentity=" + presentityUri);
        }

        // A presence GET is sent first as a check; the subscription is created only if it returns
        // 200.
        PsClientRequest request = createGetPresenceRequest(watcherUri, presentityUri);
        request.setListener(this);

        try {
            request.send();
        }
        catch (CollaborationBusException e) {
            // Unlike sendRequest, a send failure here throws instead of returning
            // INVALID_SEQUENCE_ID.
            throw new IllegalStateException("Failed to send message. w=" + watcherUri + ", p="
                + presentityUri, e);
        }

        // Always waits up to the 60 s cap; subscriptions take no timeout argument.
        PsClientResponse response = waitAndGetResponse(request.getId(), MAX_WAIT_TIME_IN_SECONDS);
        if (response == null) {
            throw new IllegalStateException("Failed due to did not received reponse in "
                + MAX_WAIT_TIME_IN_SECONDS + " secw=" + watcherUri + ", p=" + presentityUri);
        }

        int status = response.getStatus();

        if (LOGGER.isFineEnabled()) {
            LOGGER.fine("subscribeForPresenceUpdate() response received, watcher=" + watcherUri
                + ",presentity=" + presentityUri + ", responseStatus=" + status);
        }

        if (HttpURLConnection.HTTP_OK == status) {
            EventSubscriptionAttributes attr = EventingFactory
                .createEventSubscriptionAttributes(PS_EVENT_FAMILY,
                    PresenceAndImEventType.PRESENCE_UPDATED.name());

            EventFilter filter = EventingFactory.createEventFilter();
            // The filter's user is the presentity and its WATCHER criterion the watcher, so only
            // that pair's updates match.
            filter.setUser(presentityUri);
            filter.addCriterion(PsEventFilterKey.WATCHER, watcherUri);

            if (subscribeLocally) {
                AusInstanceDAO ausInstanceDao =
                    (AusInstanceDAO) DMFactory.getInstance().getDataMgr(AusInstanceDAO.class);
                // The value from getMyIp is turned into text with String.valueOf before becoming
                // the PSC_NODE criterion.
                String nodeIp = String.valueOf(ausInstanceDao.getMyIp());
                filter.addCriterion(PsEventFilterKey.PSC_NODE, nodeIp);
            }

            attr.setFilter(filter);
            attr.setConsumerName(serviceName);
            attr.setConsumerVersion(serviceVersion);

            // The returned id is what unsubscribeForPresenceUpdate takes.
            String subId = EventingFactory.createEventingService().subscribe(attr);

            LOGGER.fine(method + "subscribed for presence update watcher=" + watcherUri
                + ", presentity=" + presentityUri + ", isLocal " + subscribeLocally + ", subId="
                + subId);
            return subId;
        }
        else if (HttpURLConnection.HTTP_FORBIDDEN == status) {
            LOGGER.warn(method + "not authorized for presence update watcher=" + watcherUri
                + ", presentity=" + presentityUri + ", isLocal " + subscribeLocally + ",status="
                + status);

            throw new UnAuthorizedException("Not authorized for presence update watcher="
                + watcherUri + ", presentity=" + presentityUri + ", isLocal " + subscribeLocally
                + ", status=" + status);
        }
        else {
            // Any other status, e.g. 404 or 500, fails without creating a subscription.
            throw new IllegalStateException("Failed, w=" + watcherUri + ", p=" + presentityUri
                + ", isLocal " + subscribeLocally + ", status=" + status);
        }
    }

    @Override
    public int unsubscribeForPresenceUpdate(String subscriptionId) {
        ArgAssert.assertNotBlank(subscriptionId, "subscriptionId");
        // Returns 200 whenever unsubscribe returns normally; nothing is sent over the request bus.
        EventingFactory.createEventingService().unsubscribe(subscriptionId);
        return HttpURLConnection.HTTP_OK;
    }

    @Override
    public String subscribeForPresenceUpdates(String watcherUri, Set<String> presentityUris,
            boolean subscribeToFederatedSystemsIfRequired) throws UnAuthorizedException {

        String method = "subscribeForPresenceUpdates() ";

        // Every presentity must pass isValidUri; an empty set passes.
        if (!isValidUri(watcherUri) || !isValidUriSet(presentityUris)) {
            throw new IllegalArgumentException("Malformatted input parameters, watcher="
                + watcherUri + ", presentities=" + presentityUris);
        }

        // Everything inside this try, eventing failures included, is rethrown as
        // IllegalStateException carrying the cause's message; the argument check above stays an
        // IllegalArgumentException.
        try {
            EventSubscriptionAttributes attr = EventingFactory
                .createEventSubscriptionAttributes(PS_EVENT_FAMILY,
                    PresenceAndImEventType.PRESENCE_UPDATED.name());

            // No user is set on this filter, unlike the single-presentity path; the presentities
            // go into the consumer private data instead.
            EventFilter filter = EventingFactory.createEventFilter();

            filter.addCriterion(PsEventFilterKey.WATCHER, watcherUri);

            // an uuid will be used in correlation id
            String correlationId = UUID.randomUUID().toString();
            filter.setCorrelationId(correlationId);

            PsClientSubPrivateData privateData = new PsClientSubPrivateData();
            privateData.put(PsClientSubPrivateData.PRESENTITIES_KEY, presentityUris);
            // boolean
            privateData.put(PsClientSubPrivateData.SUB_TO_FED_KEY, subscribeToFederatedSystemsIfRequired);

            attr.setConsumerPrivateData(privateData);

            // The node criterion is always added here, so multi-presentity subscriptions are
            // always tied to this node.
            AusInstanceDAO ausInstanceDao =
                (AusInstanceDAO) DMFactory.getInstance().getDataMgr(AusInstanceDAO.class);
            String nodeIp = String.valueOf(ausInstanceDao.getMyIp());
            filter.addCriterion(PsEventFilterKey.PSC_NODE, nodeIp);

            attr.setFilter(filter);
            attr.setConsumerName(serviceName);
            attr.setConsumerVersion(serviceVersion);

            // No presence GET is sent before this subscribe, so no authorization reply is checked
            // on this path.
            String subId = EventingFactory.createEventingService().subscribe(attr);

            LOGGER.fine(method + "subscribed for presence updates watcher=" + watcherUri
                + ",presentities=" + presentityUris + ", correlationId=" + correlationId + ", subId="
                + subId);
            return subId;
        }
        catch (Exception e) {
            LOGGER.error(method + "failed", e);
            throw new IllegalStateException("Failed, w=" + watcherUri + ", p=" + presentityUris
                + ", status=" + e.getMessage());
        }
    }

    @Override
    public int unsubscribeForPresenceUpdates(String subscriptionId) {
        // Same eventing unsubscribe as the single-presentity case, returning 200 likewise.
        return unsubscribeForPresenceUpdate(subscriptionId);
    }

    @Override
    public String getPresence(String watcherUri, String presentityUri, PsClientMessageListener listener) {
        if (!isValidUri(watcherUri) || !isValidUri(presentityUri)) {
            throw new IllegalArgumentException("Malformatted input parameters, watcher="
                + watcherUri + ", presentity=" + presentityUri);
        }

        PsClientRequest request = createGetPresenceRequest(watcherUri, presentityUri);
        // Returns the request id or INVALID_SEQUENCE_ID; the reply goes to the given listener.
        return sendRequest(request, listener);

    }

    /**
     * Returns the request id to match against the later response, or INVALID_SEQUENCE_ID when the
     * send fails; callers compare against that value.
     */
    private String sendRequest(PsClientRequest request, PsClientMessageListener listener) {
        request.setListener(listener);
        try {
            request.send();
            // The id is read after send returns; it is the key both responseReceived and
            // waitAndGetResponse use.
            return request.getId();
        }
        catch (CollaborationBusException e) {
            LOGGER.error("sendRequest() failed to send message.", e);
            return PsClientMessage.INVALID_SEQUENCE_ID;
        }
    }

    @Override
    public String setPresence(String presentityUri, PresencePersonState state,
            PsClientMessageListener listener) {

        // Only the presentity is validated; state is not checked for null before the request is
        // built.
        if (!isValidUri(presentityUri)) {
            throw new IllegalArgumentException("Malformatted input parameters, presentity="
                + presentityUri);
        }

        PsClientRequest request = createSetPresenceRequest(presentityUri, state);

        return sendRequest(request, listener);
    }

    @Override
    public String sendMessage(String fromUri, String toUri, String threadId, String message,
            PsClientMessageListener listener) {
        if (!(isValidUri(fromUri) && isValidUri(toUri) && !StringUtils.isBlank(message))) {
            throw new IllegalArgumentException("Malformatted input parameters, from=" + fromUri
                + ", toUri=" + toUri + ", message=" + message);
        }

        return sendMessage(fromUri, Arrays.asList(toUri), threadId, message, listener);

    }

    private String sendMessage(String fromUri, List<String> toUris, String threadId,
            String message, PsClientMessageListener listener) {
        // For a list, one valid recipient is enough: invalid ones are still joined into To.
        if (!(isValidUri(fromUri) && hasAtLeastOneValidUri(toUris) && !StringUtils
            .isBlank(message))) {
            throw new IllegalArgumentException("Malformatted input parameters, from=" + fromUri
                + ", toUris=" + toUris + ", message=" + message);
        }

        PsClientRequest request = createImRequest(fromUri, toUris, threadId, message);
        return sendRequest(request, listener);
    }

    @Override
    public int forwardMessage(String forwarderUri, String originatorUri, String toUri,
            String threadId, String message) {
        return forwardMessage(forwarderUri, originatorUri, toUri, threadId, message,
            MAX_WAIT_TIME_IN_SECONDS);
    }

    @Override
    public int forwardMessage(String forwarderUri, String originatorUri, String toUri,
            String threadId, String message, int waitTimeInSeconds) {

        // Uses the same flow as sendMessage: INVALID_SEQUENCE_ID or no reply within the timeout gives 500.
        String requestId = forwardMessage(forwarderUri, originatorUri, toUri, threadId, message, this);

        if (PsClientMessage.INVALID_SEQUENCE_ID.equals(requestId)) {
            return HttpURLConnection.HTTP_INTERNAL_ERROR;
        }

        PsClientResponse response = waitAndGetResponse(requestId, waitTimeInSeconds);
        if (response == null) {
            LOGGER.warn("forwardMessage() did not received reponse in " + waitTimeInSeconds + " sec");
            return HttpURLConnection.HTTP_INTERNAL_ERROR;
        }

        if (LOGGER.isFineEnabled()) {
            LOGGER.fine("forwardMessage() response received, forwarder=" + forwarderUri + ", originatorUri="
                + originatorUri + ", toUri=" + toUri + ", threadId=" + threadId + ", message=" + message
                + ", responseStatus=" + response.getStatus());
        }

        return response.getStatus();
    }

    @Override
    public String forwardMessage(String forwarderUri, String originatorUri, String toUri,
            String threadId, String message, PsClientMessageListener listener) {
        // All three URIs must be valid and the message must not be blank, as in sendMessage;
        // threadId is not checked.
        if (!(isValidUri(forwarderUri) && isValidUri(originatorUri) && isValidUri(toUri) && !StringUtils
            .isBlank(message))) {
            throw new IllegalArgumentException("Malformatted input parameters, forwarder=" + forwarderUri
                + ", originatorUri=" + originatorUri + ", toUri=" + toUri + ", message=" + message);
        }

        PsClientRequest request =
            createForwardImRequest(forwarderUri, originatorUri, Arrays.asList(toUri), threadId, message);
        return sendRequest(request, listener);
    }

    private PsClientRequest createForwardImRequest(String forwarderUri, String originatorUri, List<String> toUris,
            String threadId, String message) {
        PsClientRequest psClientRequest = getPsClientRequest();
        // FORWARD_IM action with IM type; the recipient list is joined the same way as in
        // createImRequest.
        psClientRequest.setAction(PsClientMessageAction.FORWARD_IM.name());
        psClientRequest.setType(PsClientMessageType.IM.name());
        StringBuilder to = new StringBuilder();
        for (String uri : toUris) {
            to.append(uri).append(DELIMITER);
        }
        psClientRequest.setTo(to.toString());
        // The request From is the forwarder, while the message's own From below is the originator,
        // so the two fields differ.
        psClientRequest.setFrom(forwarderUri);

        InstantMessage im = new InstantMessage();
        im.setFrom(originatorUri);
        im.setTo(to.toString());
        im.setBody(message);
        im.setThread(threadId);
        psClientRequest.setContent(new Gson().toJson(im));

        return psClientRequest;
    }

    @Override
    public String sendBroadcastMessage(String fromUri, BroadcastImRecipientType recipientType,
            String recipients, String header, String body, PsClientMessageListener listener) throws UnAuthorizedException {
        String methodName = "sendBroadcastMessage() ";

        // The bean gathers all arguments, the listener included, so validation and logging work on
        // one object.
        BroadcastImBean bean = new BroadcastImBean(fromUri, recipientType, recipients, header, body, listener);
        // Throws IllegalArgumentException listing every problem at once, before anything is logged
        // or sent.
        assertValidSendBroadcastMessageArguments(bean);

        LOGGER.info(methodName + bean);

        PsClientRequest psClientRequest = getPsClientRequest();
        psClientRequest.setAction(PsClientMessageAction.BROADCAST_IM.name());
        psClientRequest.setType(PsClientMessageType.IM.name());
        // To is the fixed text broadcastIM; the actual recipients travel in the JSON content from
        // toBroadcastImMessage.
        psClientRequest.setTo("broadcastIM");
        psClientRequest.setFrom(fromUri);

        psClientRequest.setContent(new Gson().toJson(bean.toBroadcastImMessage()));

        // Returns the request id or INVALID_SEQUENCE_ID; there is no blocking broadcast, so the
        // caller's listener gets the reply.
        return sendRequest(psClientRequest, listener);
    }

    private void assertValidSendBroadcastMessageArguments(BroadcastImBean bean) {
        // Each failed check appends its text followed by a comma and a space.
        StringBuilder errorMessage = new StringBuilder();
        if (!isValidUri(bean.getFromUri())) {
            errorMessage.append("from uri is not formatted correctly").append(", ");
        }
        if (StringUtils.isBlank(bean.getHeader())) {
            errorMessage.append("header is blank").append(", ");
        }
        if (StringUtils.isBlank(bean.getBody())) {
            errorMessage.append("body is blank").append(", ");
        }
        validateRecipients(bean, errorMessage);
        String errorMessageString = errorMessage.toString();
        if (StringUtils.isNotBlank(errorMessageString)) {
            // Cuts the trailing comma and space: with blank header and body, the text ends as
            // header is blank, body is blank.
            errorMessageString = errorMessageString.substring(0, errorMessageString.length() - 2);
            // A comma left means two or more errors and gives the Errors: prefix, one error gives
            // Error:; this holds only while no single error text contains a comma.
            if (errorMessageString.contains(",")) {
                errorMessageString = "Errors: " + errorMessageString;
            } else {
                errorMessageString = "Error: " + errorMessageString;
            }
            throw new IllegalArgumentException(errorMessageString);
        }
    }

    /**
     * Appends to the caller's builder rather than throwing, so its errors join the others in one
     * message.
     */
    private void validateRecipients(BroadcastImBean bean, StringBuilder errorMessage){
        BroadcastImRecipientType type = bean.getRecipientType();
        // Domains and handles need a recipients list; any other type, null included, needs it
        // blank.
        if (BroadcastImRecipientType.PRESENCE_DOMAINS == type
                || BroadcastImRecipientType.PRESENCE_HANDLES == type) {
            if (StringUtils.isBlank(bean.getRecipients())) {
                errorMessage.append("missing recipients for recipients type - please add recipients").append(", ");
            } else {
                // Trimmed first, so only inner spaces fail: a b fails, while leading or trailing
                // spaces pass.
                if (bean.getRecipients().trim().contains(" ")) {
                    errorMessage.append("recipients list contains spaces - please remove spaces").append(", ");
                }
                // For domains, any @ in the text fails.
                if ( (BroadcastImRecipientType.PRESENCE_DOMAINS == type) && bean.getRecipients().contains("@")) {
                    errorMessage.append("recipients list contains @ symbols for domains - please remove these symbols").append(", ");
                }
                // The check is on the whole text, so one @ anywhere satisfies it for the entire
                // list.
                if ( (BroadcastImRecipientType.PRESENCE_HANDLES == type) && !bean.getRecipients().contains("@")) {
                    errorMessage.append("recipients list must be handles of format user@domain - please fix the recipients list").append(", ");
                }
            }
        } else {
            // For every other type, any non-blank recipients text is an error.
            if (StringUtils.isNotBlank(bean.getRecipients())) {
                errorMessage.append("recipients list must be blank for All Users - please remove recipients").append(", ");
            }
        }
    }
}
