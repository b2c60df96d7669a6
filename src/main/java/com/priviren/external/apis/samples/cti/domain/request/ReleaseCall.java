package com.priviren.external.apis.samples.cti.domain.request;

/**
 * Request to release call from device.
 *
 */
public final class ReleaseCall {
    /**
     * Device to release call from.
     */
    private  int userId;

    /**
     * Number to release call from (or Call ID).
     */
    private  String farEndNumber;

    /**
     * Type of number.
     */
    private int farEndType;

    public int  getUserId() {
        return userId;
    }

    /**
     * @param userId {@link #userId}
     */
    public void  setUserId(int  userId) {
        this.userId = userId;
    }

    /**
     * Holds either a number or a call ID, so farEndType must state which of the two it is.
     */
    public String getFarEndNumber() {
        return farEndNumber;
    }

    /**
     * @param farEndNumber {@link #farEndNumber}
     */
    public void setFarEndNumber(String farEndNumber) {
        this.farEndNumber = farEndNumber;
    }

    /**
     * Carries FarEndType.getCode(), so the wire format depends on those codes staying stable.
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
}
