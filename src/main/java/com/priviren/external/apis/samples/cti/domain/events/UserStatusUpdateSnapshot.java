package com.priviren.external.apis.samples.cti.domain.events;

import java.util.List;

/**
 * Snapshot event with current status of all users of entities within entity firm hierarchy.
 *
 */
public final class UserStatusUpdateSnapshot {
    /**
     * The client passes this list to the listener as it is, with no null check.
     */
    List<UserStatusUpdate> userStatusUpdateList;

    public List<UserStatusUpdate> getUserStatusUpdateList() {
        return userStatusUpdateList;
    }

    /**
     * @param userStatusUpdateList {@link #userStatusUpdateList}
     */
    public void setUserStatusUpdateList(List<UserStatusUpdate> userStatusUpdateList) {
        this.userStatusUpdateList = userStatusUpdateList;
    }
}
