package com.priviren.external.apis.samples.cti.domain.events;

/**
 * Event telling that a request has been rejected.
 *
 */
public final class RejectMessage {
    /**
     * Why the server rejected the request.
     */
    private String reason;

    /**
     * @param reason {@link #reason}
     */
    public void setReason(String reason) {
        this.reason = reason;
    }
}
