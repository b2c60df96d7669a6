package com.priviren.external.apis.samples.cti.domain.request;

/**
 * Request for snapshot of user status.
 *
 */
public final class UserStatusSnapshot {
}
