package com.priviren.external.apis.samples.cti.impl;

/**
 * Options for the client.
 *
 */
public class ClientOptions {
    /**
     * time-out for connect to succeed.
     */
    private long connectTimeOutMilliSeconds = 60_000;

    /**
     * Max size of websocket buffer
     */
    private int maxMessageBufferSizeBytes = 512 * 1024;

    /**
     * Max timeout of absolute inactivity.
     * If no data is sent or received from the server within this time, the connection is automatically severed.
     */
    private long maxInactivityTimeOutMilliSeconds = 120_000;

    public long getConnectTimeOutMilliSeconds() {
        return connectTimeOutMilliSeconds;
    }

    /**
     * @param connectTimeOutMilliSeconds {@link #connectTimeOutMilliSeconds}
     */
    public ClientOptions withConnectTimeOutMilliSeconds(long connectTimeOutMilliSeconds) {
        // Each with method changes this instance in place and returns it for chaining, so a shared
        // options object changes for every user.
        this.connectTimeOutMilliSeconds = connectTimeOutMilliSeconds;
        return this;
    }

    public int getMaxMessageBufferSizeBytes() {
        return maxMessageBufferSizeBytes;
    }

    /**
     * @param maxMessageBufferSizeBytes {@link #maxMessageBufferSizeBytes}
     */
    public ClientOptions withMaxMessageBufferSizeBytes(int maxMessageBufferSizeBytes) {
        // The default 512 * 1024 is 524288 bytes; connect applies it as the container's default
        // maximum text message size.
        this.maxMessageBufferSizeBytes = maxMessageBufferSizeBytes;
        return this;
    }

    public long getMaxInactivityTimeOutMilliSeconds() {
        return maxInactivityTimeOutMilliSeconds;
    }

    /**
     * @param maxInactivityTimeOutMilliSeconds {@link #maxInactivityTimeOutMilliSeconds}
     */
    public ClientOptions withMaxInactivityTimeOutMilliSeconds(long maxInactivityTimeOutMilliSeconds) {
        // The default 120000 ms is two minutes; connect passes it to Tomcat as the IO_TIMEOUT_MS
        // string property.
        this.maxInactivityTimeOutMilliSeconds = maxInactivityTimeOutMilliSeconds;
        return this;
    }

    public static ClientOptions options() {
        return new ClientOptions();
    }

    /**
     * Private so that instances come only from options().
     */
    private ClientOptions() {
    }
}
