package com.priviren.external.apis.samples.cti.domain.request;

/**
 * Request to tell a device to initiate a call to a target.
 *
 */
public final class InitiateCall {
    /**
     * The device to initiate the call from.
     */
    private int userId;

    /**
     * CtiApiClient.initiateCall sets neither this nor nearEndNumber, so from there they go out as
     * false and null.
     */
    private boolean privacyOn;

    /**
     * The target number to call.
     */
    private String farEndNumber ;

    /**
     * Type of target number.
     */
    private int farEndType ;

    /**
     * ISO E164 number (usually your DDI number). Only used for outbound call purposes.
     */
    private String nearEndNumber ;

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
     * Holds a FarEndType code (0 to 3) as a plain int; FarEndType.fromCode maps it back and yields
     * empty for any other value.
     */
    public int getFarEndType() {
        return farEndType;
    }

    /**
     * @param farEndType {@link #farEndType}
     */
    public void setFarEndType(int farEndType) {
        this.farEndType = farEndType;
    }

    public boolean isPrivacyOn() {
        return privacyOn;
    }

    /**
     * @param privacyOn {@link #privacyOn}
     */
    public void setPrivacyOn(boolean privacyOn) {
        this.privacyOn = privacyOn;
    }

    public String getFarEndNumber() {
        return farEndNumber;
    }

    /**
     * @param farEndNumber {@link #farEndNumber}
     */
    public void setFarEndNumber(String farEndNumber) {
        this.farEndNumber = farEndNumber;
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
}
