package com.priviren.external.apis.samples.cti.domain.events;

import com.priviren.external.apis.samples.cti.domain.events.parts.FarEnd;
import com.priviren.external.apis.samples.cti.domain.events.parts.NearEnd;

import java.util.List;
import java.util.Map;

/**
 * Call status change event.
 *
 */
public final class CallStatus {
    /**
     * Unique per session, therefore must be used strictly only for real-time correlation.
     * Shall not be used for any kind of persistent purposes.
     */
    private String callId;

    /**
     * User-id
     */
    private int userId;

    /**
     * ISO 8601 timestamp to represent the occurred-at timestamp in the user-device timezone.
     */
    private String timestamp;

    /**
     * The far-end number of the call : Person we are making or receiving the call from.
     * Contents based on number formatting capability of C9.
     * May be multiple if call being initiated is to multiple members
     */
    private List<String> farEndNumber;

    /**
     * Identifier representing the button on which the call-change event occurred.
     * <ul>
     * <li>-1 or no value if button or non-lit activity occurred (e.g. picking up the handset, dialing, etc.)</li>
     * <li>00-99 representing the button where the call activity happened.</li>
     * </ul>
     * <b>Note:</b> If a number is dialed with the participant having subscribed to 3-digit buttons
     * then this field will be populated even when the call-status is manually changed (i.e UserIdle) to endure containing the button number of the person answered.
     */
    private Long buttonId;

    /**
     * If applicable, the label of the button identified by ButtonId.
     */
    private String buttonLabel;

    /**
     * The near-end number of the call : Network number of device.
     * Contents based on number formatting capability of C9.
     */
    private String nearEndNumber;

    /**
     * The mobile instance. 1-6.
     */
    private String nearEndNumberInstance;

    /**
     * The status code.
     */
    private int callStatusCode;

    /**
     * The status code for the change. Change-code must be read in relation to the status-code.
     */
    private int statusChangeCode;

    /**
     * Indicates if the near-end had released the call.
     */
    private boolean nearEndReleased;

    /**
     * Duration in milli-seconds for the state.
     */
    private long milliDuration;

    /**
     * The call properties.
     */
            private Map<String, Boolean> callProperties;

    /**
     * Devices corresponding to the move call.
     */
    private String device;

    /**
     * If applicable, the information on the far-end.
     */
    private FarEnd farEnd;

    /**
     * If applicable, the information on the near-end.
     */
    private NearEnd nearEnd;

    /**
     * Represents if the snapshot is of type delta or normal
     * <ul>
     * <li>Snapshot indicates that it should be considered a FULL state. If this snapshot is not received first (upon connect) or if the expectation of a delta is not
     * met, it should be treated as ERROR condition and therefore this data should not be accepted.</li>
     * <li>Delta indicates for a given CallId, the data within this message is the absolute latest information. This information must be used to perform a delta update
     * on the internal cache or datastore.</li>
     * </ul>
     */
    private boolean snapshot;

    /**
     * Unique only within one session, so use it to match events to a live call, never as a stored
     * key.
     */
    public String getCallId() {
        return callId;
    }

    /**
     * @param callId {@link #callId}
     */
    public void setCallId(String callId) {
        this.callId = callId;
    }

    public int getUserId() {
        return userId;
    }

    /**
     * @param userId {@link #userId}
     */
    public void setUserId(int userId) {
        this.userId = userId;
    }

    /**
     * Kept as the raw ISO 8601 string in the device's own timezone, so parse it with its offset
     * rather than as UTC.
     */
    public String getTimestamp() {
        return timestamp;
    }

    /**
     * @param timestamp {@link #timestamp}
     */
    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * May hold several numbers when the call goes to more than one member, so do not treat the
     * first entry as the only party.
     */
    public List<String> getFarEndNumber() {
        return farEndNumber;
    }

    /**
     * @param farEndNumber {@link #farEndNumber}
     */
    public void setFarEndNumber(List<String> farEndNumber) {
        this.farEndNumber = farEndNumber;
    }

    /**
     * Boxed so that "no button" can arrive as null as well as -1; check for both before unboxing,
     * which throws on null.
     */
    public Long getButtonId() {
        return buttonId;
    }

    /**
     * @param buttonId {@link #buttonId}
     */
    public void setButtonId(Long buttonId) {
        this.buttonId = buttonId;
    }

    public String getButtonLabel() {
        return buttonLabel;
    }

    /**
     * @param buttonLabel {@link #buttonLabel}
     */
    public void setButtonLabel(String buttonLabel) {
        this.buttonLabel = buttonLabel;
    }

    public String getNearEndNumber() {
        return nearEndNumber;
    }

    /**
     * @param nearEndNumber {@link #nearEndNumber}
     */
    public void setNearEndNumber(String nearEndNumber) {
        this.nearEndNumber = nearEndNumber;
    }

    /**
     * Text even though the value is an instance from 1 to 6; parse it before any numeric
     * comparison.
     */
    public String getNearEndNumberInstance() {
        return nearEndNumberInstance;
    }

    /**
     * @param nearEndNumberInstance {@link #nearEndNumberInstance}
     */
    public void setNearEndNumberInstance(String nearEndNumberInstance) {
        this.nearEndNumberInstance = nearEndNumberInstance;
    }

    public int getCallStatusCode() {
        return callStatusCode;
    }

    /**
     * @param callStatusCode {@link #callStatusCode}
     */
    public void setCallStatusCode(int callStatusCode) {
        this.callStatusCode = callStatusCode;
    }

    /**
     * Only meaningful paired with callStatusCode; the same change code can mean different things
     * under different status codes.
     */
    public int getStatusChangeCode() {
        return statusChangeCode;
    }

    /**
     * @param statusChangeCode {@link #statusChangeCode}
     */
    public void setStatusChangeCode(int statusChangeCode) {
        this.statusChangeCode = statusChangeCode;
    }

    public boolean isNearEndReleased() {
        return nearEndReleased;
    }

    /**
     * @param nearEndReleased {@link #nearEndReleased}
     */
    public void setNearEndReleased(boolean nearEndReleased) {
        this.nearEndReleased = nearEndReleased;
    }

    /**
     * Milliseconds in the current state, e.g. 90000 is 90 seconds.
     */
    public long getMilliDuration() {
        return milliDuration;
    }

    /**
     * @param milliDuration {@link #milliDuration}
     */
    public void setMilliDuration(long milliDuration) {
        this.milliDuration = milliDuration;
    }

    /**
     * Returns the held map itself, so changes by a caller are seen by every other holder of this
     * event.
     */
    public Map<String, Boolean> getCallProperties() {
        return callProperties;
    }

    /**
     * @param callProperties {@link #callProperties}
     */
    public void setCallProperties(Map<String, Boolean> callProperties) {
        this.callProperties = callProperties;
    }

    public String getDevice() {
        return device;
    }

    /**
     * @param device {@link #device}
     */
    public void setDevice(String device) {
        this.device = device;
    }

    public FarEnd getFarEnd() {
        return farEnd;
    }

    /**
     * @param farEnd {@link #farEnd}
     */
    public void setFarEnd(FarEnd farEnd) {
        this.farEnd = farEnd;
    }

    public NearEnd getNearEnd() {
        return nearEnd;
    }

    /**
     * @param nearEnd {@link #nearEnd}
     */
    public void setNearEnd(NearEnd nearEnd) {
        this.nearEnd = nearEnd;
    }

    /**
     * True means full state that replaces the cache and must come first after connect; false means
     * the latest data for this callId, to be merged into what is cached.
     */
    public boolean isSnapshot() {
        return snapshot;
    }

    /**
     * @param snapshot {@link #snapshot}
     */
    public void setSnapshot(boolean snapshot) {
        this.snapshot = snapshot;
    }
}
