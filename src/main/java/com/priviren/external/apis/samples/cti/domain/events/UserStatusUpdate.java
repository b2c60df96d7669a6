package com.priviren.external.apis.samples.cti.domain.events;

/**
 * User status change event.
 *
 */
public final class UserStatusUpdate {
    /**
     * User-id
     */
    private int userId;

    /**
     * The user's status, e.g. busy while the user has a call and idle otherwise.
     */
    private String status;

    /**
     * @param userId {@link #userId}
     */
    public void setUserId(int userId) {
        this.userId = userId;
    }

    /**
     * @param status {@link #status}
     */
    public void setStatus(String status) {
        this.status = status;
    }
}
