package com.priviren.external.apis.samples.cti;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.priviren.external.apis.samples.common.exceptions.ApiException;
import com.priviren.external.apis.samples.cti.domain.events.CallStatus;
import com.priviren.external.apis.samples.cti.domain.events.RejectMessage;
import com.priviren.external.apis.samples.cti.domain.events.UserStatusUpdate;
import com.priviren.external.apis.samples.cti.domain.events.parts.FarEndType;
import com.priviren.external.apis.samples.cti.impl.ClientOptions;
import com.priviren.external.apis.samples.cti.impl.CtiApiClient;
import com.priviren.external.apis.samples.cti.impl.GsonSerializer;
import com.priviren.external.apis.samples.cti.stub.CtiApiStubServer;

import java.net.URI;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class CtiApiClientTest {

    /**
     * Keeps the call statuses and call status snapshots that the client hands on.
     */
    private final BlockingQueue<List<CallStatus>> callStatuses = new LinkedBlockingQueue<>();

    private final IEventListener listener = new IEventListener() {
        @Override
        public void onCallStatus(CallStatus callStatus) {
            callStatuses.add(List.of(callStatus));
        }

        @Override
        public void onCallStatuses(int userId, List<CallStatus> userCallStatuses) {
            callStatuses.add(userCallStatuses);
        }

        @Override
        public void onUsersStatus(UserStatusUpdate userStatusUpdate) {
        }

        @Override
        public void onAllUsersStatus(List<UserStatusUpdate> userStatusUpdates) {
        }

        @Override
        public void onRequestRejected(RejectMessage rejectMessage) {
        }
    };

    private final ClientOptions options = ClientOptions.options().withConnectTimeOutMilliSeconds(5_000)
            .withMaxMessageBufferSizeBytes(64 * 1024).withMaxInactivityTimeOutMilliSeconds(30_000);

    @Test
    void theListenerReceivesThePlacedCallAndTheCallSnapshotWhateverTheDefaultLocale() throws Exception {
        CtiApiStubServer server = new CtiApiStubServer(0, "key", "secret", List.of(7));
        server.startAndWait();
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try (CtiApiClient client = new CtiApiClient(new GsonSerializer(), options, listener)) {
            client.connect(new URI("ws://localhost:" + server.getPort() + "/api"), "key", "secret".toCharArray());
            client.initiateCall(FarEndType.FAR_END_DIALTONE_PHONE_NUMBER, "0201", 7);
            CallStatus placed = callStatuses.poll(10, TimeUnit.SECONDS).get(0);
            assertEquals(List.of(7, List.of("0201")), List.of(placed.getUserId(), placed.getFarEndNumber()));
            client.requestUsersCallStatus();
            assertEquals(placed.getCallId(), callStatuses.poll(10, TimeUnit.SECONDS).get(0).getCallId());
        } finally {
            Locale.setDefault(locale);
            server.stop();
        }
    }

    @Test
    void aRequestBeforeConnectIsRefused() {
        CtiApiClient client = new CtiApiClient(new GsonSerializer(), options, listener);
        ApiException e = assertThrows(ApiException.class, client::requestUsersStatus);
        assertEquals("No active connection to API server detected", e.getMessage());
    }
}
