package com.jaltatia.collaboration.psclient;

import com.jaltatia.collaboration.psclient.message.PresencePersonState;

import java.util.Set;

/**
 * Platform specific client for Presence.
 *
 */
public interface PsClient
{

    /**
     * Returns the latest PsClientRequest object used in previous interaction with PsClient.
     *
     * @return PsClientRequest instance
     */
    PsClientRequest getPsClientRequest();

    /**
     * Returns the presence state for the user synchronously.
     *
     * @param watcherUri
     *            - Watcher URI
     * @param presentityUri
     *            - Presentity URI for which the presence is needed
     * @return PresencePersonState representing user's presence state
     *
     * @throws UnAuthorizedException
     *             - indicates the request is not authorized
     */
    PresencePersonState getPresence(String watcherUri, String presentityUri) throws UnAuthorizedException;

    /**
     * Returns the presence state for the user synchronously.
     *
     * @param watcherUri
     *            - Watcher URI
     * @param presentityUri
     *            - Presentity URI for which the presence is needed
     * @param timeout
     *            is the time in milliseconds to wait for the response (0 - block indefinitely)
     * @return PresencePersonState representing user's presence state
     *
     * @throws UnAuthorizedException
     *             - indicates the request is not authorized
     */
    PresencePersonState getPresence(String watcherUri, String presentityUri, int timeout) throws UnAuthorizedException;

    /**
     * Returns the presence state for the user asynchronously.The result is returned through the provided
     * <code>listener</code>.
     *
     * @param watcherUri
     *            - Watcher URI
     * @param presentityUri
     *            - Presentity URI for which the presence is needed.
     * @param listener
     *            - Listener for response
     * @return message sequence id
     */
    String getPresence(String watcherUri, String presentityUri, PsClientMessageListener listener);

    /**
     * Sets the presence state for the user synchronously
     *
     * @param userUri
     *            - User for which the presence is to be set / updated
     * @param presenceState
     *            - Presence state
     * @return status code
     *
     * @see PsClientResponseCode
     */
    int setPresence(String userUri, PresencePersonState presenceState);

    /**
     * Sets the presence state for the user synchronously
     *
     * @param userUri
     *            - User for which the presence is to be set / updated
     * @param presenceState
     *            - Presence state
     * @param timeout
     *            is the time in milliseconds to wait for the response (0 - block indefinitely)
     * @return status code
     *
     * @see PsClientResponseCode
     */
    int setPresence(String userUri, PresencePersonState presenceState, int timeout);

    /**
     * Sets the presence state for the user asynchronously.
     *
     * @param userUri
     *            - User for which the presence is to be set / updated
     * @param presenceState
     *            - Presence state
     * @param listener
     *            - Listener for response
     * @return sequence id of the message (which is used as identified in case of async mode)
     * @throws UnAuthorizedException
     *             - indicates the request is not authorized. Unauthorized means the 'from' user doesn't match
     *             the user being set.
     *
     * @see PsClientResponseCode
     */
    String setPresence(String userUri, PresencePersonState presenceState, PsClientMessageListener listener)
            throws UnAuthorizedException;

    /**
     * Sends an IM from from to to synchronously.
     *
     * @param fromUri
     *            - from user
     * @param toUri
     *            - receiving user
     * @param threadId
     *            - IM thread id
     * @param body
     *            - IM body
     * @return status code
     *
     * @see PsClientResponseCode
     */
    int sendMessage(String fromUri, String toUri, String threadId, String body);

    /**
     * Sends an IM from from to to synchronously.
     *
     * @param fromUri
     *            - from user
     * @param toUri
     *            - receiving user
     * @param threadId
     *            - IM thread id
     * @param body
     *            - IM body
     * @param timeout
     *            is the time in milliseconds to wait for the response (0 - block indefinitely)
     * @return status code
     *
     * @see PsClientResponseCode
     */
    int sendMessage(String fromUri, String toUri, String threadId, String body, int timeout);

    /**
     * Sends an IM from from to to asynchronously.
     *
     * @param fromUri
     *            - from user
     * @param toUri
     *            - receiving user
     * @param threadId
     *            - IM thread id
     * @param body
     *            - IM body
     * @param listener
     *            - Listener for response
     * @return sequence id of the message (which is used as identified in case of async mode)
     * @throws UnAuthorizedException
     *             - indicates the request is not authorized. Unauthorized means the 'from' user doesn't match
     *             the user being set.
     *
     * @see PsClientResponseCode
     */
    String sendMessage(String fromUri, String toUri, String threadId, String body, PsClientMessageListener listener)
            throws UnAuthorizedException;

    /**
     * Forwards an IM from one requestor to the other requestor identified in the messages by 'from' and 'to' field
     * respectively. This method is invoked for messages received by the Instant Messaging Service Provider. Using this
     * method IMP can deliver the same to the intended recipient synchronously.
     *
     * @param forwarderUri
     *            - forwarding user
     * @param fromUri
     *            - from user
     * @param toUri
     *            - receiving user
     * @param threadId
     *            - IM thread id
     * @param body
     *            - IM body
     * @return status code
     *
     * @see PsClientResponseCode
     */
    int forwardMessage(String forwarderUri, String fromUri, String toUri, String threadId, String body);

    /**
     * Forwards an IM from one requestor to the other requestor identified in the messages by 'from' and 'to' field
     * respectively. This method is invoked for messages received by the Instant Messaging Service Provider. Using this
     * method IMP can deliver the same to the intended recipient synchronously.
     *
     * @param forwarderUri
     *            - forwarding user
     * @param fromUri
     *            - from user
     * @param toUri
     *            - receiving user
     * @param threadId
     *            - IM thread id
     * @param body
     *            - IM body
     * @param timeout
     *            is the time in milliseconds to wait for the response (0 - block indefinitely)
     * @return status code
     *
     * @see PsClientResponseCode
     */
    int forwardMessage(String forwarderUri, String fromUri, String toUri, String threadId, String body, int timeout);

    /**
     * Forwards an IM from one requestor to the other requestor identified in the messages by 'from' and 'to' field
     * respectively. This method is invoked for messages received by the Instant Messaging Service Provider. Using this
     * method IMP can deliver the same to the intended recipient Asynchronously.
     *
     * @param forwarderUri
     *            - forwarding user
     * @param fromUri
     *            - from user
     * @param toUri
     *            - receiving user
     * @param threadId
     *            - IM thread id
     * @param body
     *            - IM body
     * @param listener
     *            - Listener for response
     * @return sequence id of the message (which is used as identified in case of async mode)
     * @throws UnAuthorizedException
     *             - indicates the request is not authorized. Unauthorized means the 'from' user doesn't match
     *             the user being set.
     *
     * @see PsClientResponseCode
     */
    String forwardMessage(String forwarderUri, String fromUri, String toUri, String threadId, String body,
            PsClientMessageListener listener) throws UnAuthorizedException;

    /**
     * Subscribe for presence updates. The presence updates will be notified as Event which will be sent over the
     * Collaboration Bus.
     *
     * @param originator
     *            - Identifier for the originator
     * @param presentityUri
     *            - Presentity URI for which presence updates are required.
     * @return message sequence id
     * @throws UnAuthorizedException
     *             - indicates the request is not authorized.
     */
    String subscribeForPresenceUpdate(String originator, String presentityUri) throws UnAuthorizedException;

    /**
     *
     * This method is exactly same as subscribeForPresenceUpdate except that
     * it always creates or updates winfo only on the node where it was subscribed.
     * The winfo will not broadcasted to other nodes.
     *
     * @param originator originator
     * @param presentityUri presentityUri
     * @return message sequence id
     * @throws UnAuthorizedException UnAuthorizedException
     */
    String subscribeForPresenceUpdateLocally(String originator, String presentityUri) throws UnAuthorizedException;


    /**
     * Unsubscribe from receiving Presence update notifications.
     *
     * @param subscriptionId
     *            - subscription identifier assigned during a subscription.
     * @return status code
     */
    int unsubscribeForPresenceUpdate(String subscriptionId);

    /**
     * Subscribe for presence updates. The presence updates will be notified as Event which will be sent over the
     * Collaboration Bus.
     *
     * @param originator
     *            - Identifier for the originator
     * @param presentityUris
     *            - Set of Presentity URIs for which presence updates are required.
     * @param isLocal
     *            - specifies if there is any continuous listener processing for this subscription
     * @return message sequence id
     * @throws UnAuthorizedException
     *             - indicates the request is not authorized.
     */
    String subscribeForPresenceUpdates(String originator, Set<String> presentityUris, boolean isLocal)
            throws UnAuthorizedException;

    /**
     * Unsubscribe from receiving Presence update notifications.
     *
     * @param subscriptionId
     *            - subscription identifier assigned during a subscription.
     * @return status code
     */
    int unsubscribeForPresenceUpdates(String subscriptionId);

    /**
     * Sends a broadcast IM from sender to all recipients through buddy servers asynchronously.
     *
     * @param fromUri
     *            - from user
     * @param recipientType
     *            - type of recipients (enum BroadcastImRecipientType)
     * @param recipients
     *            - List of recipients for each type according to BroadcastImRecipientType
     * @param headers
     *            - IM headers
     * @param body
     *            - IM body
     * @param listener
     *            - Listener for response
     * @return sequence id of the message (which is used as identified in case of async mode)
     * @throws UnAuthorizedException
     *             - indicates the request is not authorized. Unauthorized means the 'from' user doesn't match
     *             the user being set.
     *
     * @see PsClientResponseCode
     */
    String sendBroadcastMessage(String fromUri, BroadcastImRecipientType recipientType,
            String recipients, String headers, String body, PsClientMessageListener listener) throws UnAuthorizedException;



}
