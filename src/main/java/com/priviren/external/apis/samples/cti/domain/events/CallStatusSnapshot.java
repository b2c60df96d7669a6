package com.priviren.external.apis.samples.cti.domain.events;

import java.util.List;

/**
 * Snapshot of the current calls of one user. Sent empty, it requests a snapshot for every user.
 *
 */
public final class CallStatusSnapshot {
    /**
     * User-id
     */
    private int userId;

    /**
     * The user's current calls.
     */
    private List<CallStatus> callStatusList;

    public int getUserId() {
        return userId;
    }

    /**
     * @param userId {@link #userId}
     */
    public void setUserId(int userId) {
        this.userId = userId;
    }

    public List<CallStatus> getCallStatusList() {
        return callStatusList;
    }

    /**
     * @param callStatusList {@link #callStatusList}
     */
    public void setCallStatusList(List<CallStatus> callStatusList) {
        this.callStatusList = callStatusList;
    }
}
