package com.priviren.external.apis.samples.cti.domain;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

public enum ApiMessageType {
	/**
	 * Request a snapshot of the users' call statuses
	 */
	REQUEST_CALL_STATUS_SNAPSHOT("callStatusSnapshot"),

	/**
	 * Request the initiation of a call
	 */
	REQUEST_INITIATE_CALL("initiateCall"),

	/**
	 * Request to hang-up a call
	 */
	REQUEST_RELEASE_CALL("releaseCall"),

	/**
	 * Event representing a call's status
	 */
	EVENT_CALL_STATUS("callStatus"),

	EVENT_REJECTION("rejection"),

	/**
	 * Event representing the status of all users
	 */
	EVENT_USER_STATUS_SNAPSHOT("userStatusSnapshot"),

	/**
	 * Event representing the update of a user's status
	 */
	EVENT_USER_STATUS_UPDATE("userStatusUpdate")

	;

	private static final Map<String, ApiMessageType> messagesTypes;

	static {
		// With capacity equal to the constant count and load factor 1.0, the map never resizes
		// while filling.
		messagesTypes = new HashMap<>(values().length, 1.0f);

		for (ApiMessageType value : values()) {
			// Labels must be unique, since a duplicate would replace the earlier constant here.
			messagesTypes.put(value.label, value);
		}
	}

	private final String label;

	private ApiMessageType(final String label) {
		this.label = label;
	}

	public String getLabel() {
		return label;
	}

	public static Optional<ApiMessageType> fromLabel(final String label) {
		// A null label throws NullPointerException, and an unknown label yields an empty Optional.
		Objects.requireNonNull(label);
		return Optional.ofNullable(messagesTypes.get(label));
	}

}
