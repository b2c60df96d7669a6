package com.priviren.external.apis.samples.common.exceptions;

/**
 * Thrown when the CTI API cannot be reached, or a request or command cannot be carried out.
 */
public class ApiException extends Exception {

    public ApiException(String message) {
        super(message);
    }

    public ApiException(String message, Throwable cause) {
        super(message, cause);
    }
}
