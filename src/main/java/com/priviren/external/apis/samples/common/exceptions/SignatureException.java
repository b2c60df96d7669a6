package com.priviren.external.apis.samples.common.exceptions;

/**
 * Thrown when a message cannot be signed.
 */
public class SignatureException extends Exception {

    public SignatureException(String message, Throwable cause) {
        super(message, cause);
    }
}
