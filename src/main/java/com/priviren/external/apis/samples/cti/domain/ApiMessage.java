package com.priviren.external.apis.samples.cti.domain;

import java.util.Map;

/**
 * The envelope of every message sent or received over the websocket.
 *
 */
public final class ApiMessage {
    /**
     * The Authorization and Date headers that sign the message body.
     */
    private Map<String, String> headers;

    /**
     * The label of an ApiMessageType.
     */
    private String messageType;

    /**
     * The JSON of the request or event, kept as the exact string that was signed.
     */
    private String messageBody;

    public Map<String, String> getHeaders() {
        return headers;
    }

    /**
     * @param headers {@link #headers}
     */
    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public String getMessageType() {
        return messageType;
    }

    /**
     * @param messageType {@link #messageType}
     */
    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public String getMessageBody() {
        return messageBody;
    }

    /**
     * @param messageBody {@link #messageBody}
     */
    public void setMessageBody(String messageBody) {
        this.messageBody = messageBody;
    }
}
