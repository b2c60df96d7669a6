/*
 * A websocket client for the CTI API. connect signs a GET handshake with the API key and secret,
 * waits up to the connect timeout for a session, and stores that session with its key, secret and
 * URL in socketInfo. Each request method builds a request object and passes it to send. send
 * serializes it, wraps it in an ApiMessage signed over the body with a fresh date and nonce, and
 * writes the JSON to the stored session. Incoming text frames go to ApiWebSocketHandler, which
 * picks the event type from the message label and hands the decoded body to the listener.
 */
package com.priviren.external.apis.samples.cti.impl;

import com.priviren.external.apis.samples.common.exceptions.ApiException;
import com.priviren.external.apis.samples.common.exceptions.SignatureException;
import com.priviren.external.apis.samples.cti.ICtiApiClient;
import com.priviren.external.apis.samples.cti.IEventListener;
import com.priviren.external.apis.samples.cti.ISerializer;
import com.priviren.external.apis.samples.cti.domain.ApiMessage;
import com.priviren.external.apis.samples.cti.domain.ApiMessageType;
import com.priviren.external.apis.samples.cti.domain.events.CallStatus;
import com.priviren.external.apis.samples.cti.domain.events.CallStatusSnapshot;
import com.priviren.external.apis.samples.cti.domain.events.RejectMessage;
import com.priviren.external.apis.samples.cti.domain.events.UserStatusUpdate;
import com.priviren.external.apis.samples.cti.domain.events.UserStatusUpdateSnapshot;
import com.priviren.external.apis.samples.cti.domain.events.parts.FarEndType;
import com.priviren.external.apis.samples.cti.domain.request.InitiateCall;
import com.priviren.external.apis.samples.cti.domain.request.ReleaseCall;
import com.priviren.external.apis.samples.cti.domain.request.UserStatusSnapshot;
import com.priviren.external.apis.samples.cti.utils.SignatureUtils;
import com.priviren.external.apis.samples.cti.utils.TransportWireLogger;

import java.io.IOException;
import java.net.URI;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicReference;

import javax.websocket.ContainerProvider;
import javax.websocket.WebSocketContainer;

import org.springframework.util.concurrent.ListenableFuture;
import org.springframework.web.socket.CloseStatus;
import org.springframework.web.socket.TextMessage;
import org.springframework.web.socket.WebSocketHttpHeaders;
import org.springframework.web.socket.WebSocketSession;
import org.springframework.web.socket.client.standard.StandardWebSocketClient;
import org.springframework.web.socket.handler.TextWebSocketHandler;

/**
 * Reference implementation of an API client.
 *
 */
public class CtiApiClient implements ICtiApiClient, AutoCloseable {

    private final ISerializer serializer;
    private final ClientOptions clientOptions;
    private final IEventListener eventListener;
    private final TransportWireLogger transportWireLogger = new TransportWireLogger();

    /**
     * The wrapped socket connection info
     */
    private final transient AtomicReference<ApiConnection> socketInfo = new AtomicReference<>();

    /**
     * Nothing is opened here; the serializer and listener are handed to the websocket handler that
     * each connect call creates.
     */
    public CtiApiClient(ISerializer serializer, ClientOptions clientOptions, IEventListener eventListener) {
        this.serializer = serializer;
        this.clientOptions = clientOptions;
        this.eventListener = eventListener;
    }

    @Override
    public String connect(URI url, String apiKey, char[] apiSecret) throws ApiException {
        WebSocketContainer container = ContainerProvider.getWebSocketContainer();
        // Every inbound text frame must fit in this buffer; the default from ClientOptions is 512
        // * 1024 = 524288 bytes.
        container.setDefaultMaxTextMessageBufferSize(clientOptions.getMaxMessageBufferSizeBytes());
        StandardWebSocketClient client = new StandardWebSocketClient(container);
        // Passed to the client as a user property under the Tomcat websocket I/O timeout key, as a
        // string of milliseconds (default "120000"). Stalled reads or writes fail after that time.
        client.setUserProperties(Collections.singletonMap("org.apache.tomcat.websocket.IO_TIMEOUT_MS", String.valueOf(clientOptions.getMaxInactivityTimeOutMilliSeconds())));
        // The same string is both signed and sent as the Date header, so it must be computed once
        // and reused. The UTC zone and English locale keep the day and month names in the fixed
        // GMT format.
        String dateString = ZonedDateTime.now(ZoneOffset.UTC).format(DateTimeFormatter.ofPattern("E, dd MMM yyyy HH:mm:ss 'GMT'", Locale.ENGLISH));
        final String nonce = UUID.randomUUID().toString();
        String digestSignature;
        try {
            // The handshake is signed as a GET on "/api" with no body and a fixed "https" scheme,
            // whatever the URL's scheme. URI.getPort returns -1 when the URL has no explicit port,
            // and that value is passed as given. Any signing failure becomes an ApiException.
            digestSignature = SignatureUtils.sign("GET", "/api", url.getHost(), url.getPort(), "https", apiKey, new String(apiSecret), null, dateString, nonce);
        } catch (Exception e) {
            throw new ApiException("Could not compute digest signature", e);
        }
        WebSocketHttpHeaders headers = new WebSocketHttpHeaders();
        headers.add("Authorization", digestSignature);
        headers.add("Date", dateString);
        ApiWebSocketHandler webSocketHandler = new ApiWebSocketHandler(eventListener, serializer);
        // The handshake runs asynchronously; the handler built just above receives every frame of
        // the resulting session.
        ListenableFuture<WebSocketSession> sessionPromise = client.doHandshake(webSocketHandler, headers, url);
        WebSocketSession session;
        try {
            // Blocks for at most the connect timeout (default 60000 ms). A timeout gets its own
            // message, and any other failure, including interruption, is wrapped as a generic
            // ApiException.
            session = sessionPromise.get(clientOptions.getConnectTimeOutMilliSeconds(), TimeUnit.MILLISECONDS);
        } catch (TimeoutException e) {
            throw new ApiException("Could not obtain API session within time out of " + clientOptions.getConnectTimeOutMilliSeconds() + " milliseconds", e);
        } catch (Exception e) {
            throw new ApiException("Could not obtain API session", e);
        }
        // The secret array is kept by reference, because send re-signs every message with it.
        // Changing the caller's array after connect changes later signatures.
        ApiConnection apiConnection = new ApiConnection(session, apiKey, apiSecret, url);
        // Replaces any previously stored connection without closing its session.
        socketInfo.set(apiConnection);
        // The returned value is the websocket session id, the same one printed by
        // afterConnectionEstablished.
        return session.getId();
    }

    @Override
    public void disconnect() throws IOException {
        ApiConnection apiConnection = socketInfo.get();
        // Does nothing when connect never succeeded or the session is already closed. socketInfo
        // is not cleared here.
        if (null != apiConnection) {
            WebSocketSession session = apiConnection.session;
            if (null != session && session.isOpen()) {
                session.close();
            }
        }
    }

    @Override
    public void initiateCall(FarEndType farEndType, String farEndNumber, int userId) throws ApiException, SignatureException {
        InitiateCall initiateCall = new InitiateCall();
        initiateCall.setFarEndNumber(farEndNumber);
        // Only the numeric code (0 to 3 for the FarEndType constants) is sent, not the enum name.
        initiateCall.setFarEndType(farEndType.getCode());
        initiateCall.setUserId(userId);
        send(initiateCall, ApiMessageType.REQUEST_INITIATE_CALL);
    }

    @Override
    public void releaseCall(FarEndType farEndType, String farEndNumber, int userId) throws ApiException, SignatureException {
        ReleaseCall releaseCall = new ReleaseCall();
        releaseCall.setFarEndNumber(farEndNumber);
        releaseCall.setFarEndType(farEndType.getCode());
        releaseCall.setUserId(userId);
        send(releaseCall, ApiMessageType.REQUEST_RELEASE_CALL);
    }

    @Override
    public void requestUsersStatus() throws ApiException, SignatureException {
        UserStatusSnapshot userStatusSnapshot = new UserStatusSnapshot();
        // Sent under the same message type label that the handler later uses to recognise the
        // incoming user snapshot event.
        send(userStatusSnapshot, ApiMessageType.EVENT_USER_STATUS_SNAPSHOT);
    }

    @Override
    public void requestUsersCallStatus() throws ApiException, SignatureException {
        CallStatusSnapshot callStatusSnapshot = new CallStatusSnapshot();
        // Uses the REQUEST_CALL_STATUS_SNAPSHOT type, which the handler also expects on the reply
        // carrying the call status list.
        send(callStatusSnapshot, ApiMessageType.REQUEST_CALL_STATUS_SNAPSHOT);
    }

    @Override
    public void close() throws Exception {
        // Lets the client be used in try-with-resources; closing it only closes the session
        // through disconnect.
        disconnect();
    }

    private <T> void send(T message, ApiMessageType apiMessageType) throws ApiException, SignatureException {
        // The body is serialized once, and that exact string is both signed and placed in
        // messageBody, so the server can verify the signature against what it receives.
        String body = serializer.serialize(message);
        ApiConnection apiConnection = socketInfo.get();
        // Checked after serialization, so a missing connection still costs one serialize call
        // before ApiException is thrown.
        if (null == apiConnection) {
            throw new ApiException("No active connection to API server detected");
        }
        ApiMessage apiMessage;
        try {
            apiMessage = createApiMessage(apiConnection, apiMessageType, body);
        } catch (NoSuchAlgorithmException | InvalidKeyException e) {
            throw new SignatureException("Error occurred while attempt to sign message", e);
        }
        // The body travels as a JSON string field inside the envelope, so it is serialized a
        // second time here.
        String json = serializer.serialize(apiMessage);
        try {
            // Logging happens before the write, so a message whose send fails still appears in the
            // wire log.
            transportWireLogger.log("Sending message", apiMessage);
            // A send failure's exception message includes the full JSON envelope, with its
            // Authorization header.
            apiConnection.getSession().sendMessage(new TextMessage(json));
        } catch (IOException e) {
            throw new ApiException("Error occurred while attempting to send message: " + json, e);
        }
    }

    /**
     * Signs a POST on "/api" over the body. Unlike the handshake, it uses the stored URL's real
     * scheme, for example "wss".
     */
    private static ApiMessage createApiMessage(ApiConnection apiConnection, ApiMessageType apiMessageType, String body) throws NoSuchAlgorithmException, InvalidKeyException {
        // A new nonce and date are generated for every message, so two identical bodies still get
        // different signatures.
        String nonce = UUID.randomUUID().toString();
        String host = apiConnection.getUrl().getHost();
        int port = apiConnection.getUrl().getPort();
        String dateString = ZonedDateTime.now(ZoneOffset.UTC).format(DateTimeFormatter.ofPattern("E, dd MMM yyyy HH:mm:ss 'GMT'", Locale.ENGLISH));
        String digestSignature = SignatureUtils.sign("POST", "/api", host, port, apiConnection.getUrl().getScheme(), apiConnection.getApiKey(), new String(apiConnection.getApiSecret()), body, dateString, nonce);
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", digestSignature);
        headers.put("Date", dateString);
        ApiMessage apiMessage = new ApiMessage();
        apiMessage.setHeaders(headers);
        // The label of the message type, not the enum name, is what the handler on the other side
        // matches with fromLabel.
        apiMessage.setMessageType(apiMessageType.getLabel());
        apiMessage.setMessageBody(body);
        return apiMessage;
    }

    /**
     * Handles JSON strings passed through the websocket transport.
     */
    private static class ApiWebSocketHandler extends TextWebSocketHandler {

        private final ISerializer serializer;
        private final IEventListener eventListener;

        ApiWebSocketHandler(IEventListener eventListener, ISerializer serializer) {
            this.eventListener = eventListener;
            this.serializer = serializer;
        }

        @Override
        protected void handleTextMessage(WebSocketSession session, TextMessage message) throws Exception {
            // Each frame is decoded in two steps: first the envelope, then its messageBody string
            // into a type chosen by the label.
            ApiMessage apiMessage = serializer.deSerialize(message.getPayload(), ApiMessage.class);
            String messageType = apiMessage.getMessageType();
            // An unknown label makes orElseThrow throw NoSuchElementException, which leaves this
            // method unhandled.
            ApiMessageType apiMessageType = ApiMessageType.fromLabel(messageType).orElseThrow();
            String body = apiMessage.getMessageBody();
            // A known label that no branch matches, such as one of the call request types, is
            // dropped without notice.
            if (ApiMessageType.EVENT_USER_STATUS_UPDATE == apiMessageType) {
                UserStatusUpdate userStatusUpdate = serializer.deSerialize(body, UserStatusUpdate.class);
                eventListener.onUsersStatus(userStatusUpdate);
            } else if (ApiMessageType.EVENT_USER_STATUS_SNAPSHOT == apiMessageType) {
                UserStatusUpdateSnapshot userStatusUpdateSnapshot = serializer.deSerialize(body, UserStatusUpdateSnapshot.class);
                // The listener gets only the inner list, which may be null if the body had no
                // userStatusUpdateList.
                eventListener.onAllUsersStatus(userStatusUpdateSnapshot.getUserStatusUpdateList());
            } else if (ApiMessageType.EVENT_CALL_STATUS == apiMessageType) {
                CallStatus callStatus = serializer.deSerialize(body, CallStatus.class);
                eventListener.onCallStatus(callStatus);
            } else if (ApiMessageType.REQUEST_CALL_STATUS_SNAPSHOT == apiMessageType) {
                CallStatusSnapshot callStatusSnapshot = serializer.deSerialize(body, CallStatusSnapshot.class);
                // The snapshot reply is read from a message labelled with the request type and
                // delivered together with its user id.
                eventListener.onCallStatuses(callStatusSnapshot.getUserId(), callStatusSnapshot.getCallStatusList());
            } else if (ApiMessageType.EVENT_REJECTION == apiMessageType) {
                RejectMessage rejectMessage = serializer.deSerialize(body, RejectMessage.class);
                eventListener.onRequestRejected(rejectMessage);
            }
        }

        @Override
        public void afterConnectionEstablished(WebSocketSession session) throws Exception {
            // Session open and close are reported only on standard output; the listener is not
            // told.
            System.out.println("Got session with id " + session.getId());
        }

        @Override
        public void afterConnectionClosed(WebSocketSession session, CloseStatus status) throws Exception {
            System.out.println("Closed session with id " + session.getId() + " , with status " + status.getReason());
        }
    }

    /**
     * Wrapper type for the websocket session resource.
     */
    private static class ApiConnection {
        /**
         * Holds the immutable state that send needs: the live session, plus the key, secret and
         * URL to re-sign each message with.
         */
        private final WebSocketSession session;
        private final String apiKey;
        private final char[] apiSecret;
        private final URI url;

        ApiConnection(WebSocketSession session, String apiKey, char[] apiSecret, URI url) {
            this.session = session;
            this.apiKey = apiKey;
            this.apiSecret = apiSecret;
            this.url = url;
        }

        public String getApiKey() {
            return apiKey;
        }

        public char[] getApiSecret() {
            return apiSecret;
        }

        public WebSocketSession getSession() {
            return session;
        }

        public URI getUrl() {
            return url;
        }
    }
}
