package com.priviren.external.apis.samples.cti.domain.events.parts;

/**
 *
 * Represents a user participating in the call.
 *
 */
public class UserOnCall {
    /**
     * User full name (if available)
     */
    private String fullName ;

    /**
     * User ID (when available). In the case of far-end out-of-community or external caller, this value may be null.
     */
    private Integer nearEndUserId;

    /**
     * Indicates if the user subscription channel is currently in talking mode.
     */
    private boolean isTalking ;

    public String getFullName() {
        return fullName;
    }

    /**
     * @param fullName {@link #fullName}
     */
    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    /**
     * May be null for external callers; assigning it to an int throws NullPointerException.
     */
    public Integer getNearEndUserId() {
        return nearEndUserId;
    }

    /**
     * @param nearEndUserId {@link #nearEndUserId}
     */
    public void setNearEndUserId(Integer nearEndUserId) {
        this.nearEndUserId = nearEndUserId;
    }

    /**
     * The bean property is "talking" even though the field is named isTalking; serializers see
     * getter and setter names.
     */
    public boolean isTalking() {
        return isTalking;
    }

    /**
     * @param talking {@link #isTalking}
     */
    public void setTalking(boolean talking) {
        isTalking = talking;
    }
}
