package com.priviren.external.apis.samples.cti;

import com.priviren.external.apis.samples.cti.domain.events.CallStatus;
import com.priviren.external.apis.samples.cti.domain.events.RejectMessage;
import com.priviren.external.apis.samples.cti.domain.events.UserStatusUpdate;

import java.util.List;

/**
 * Callbacks for messages received from the CTI API. CommandLineClient implements it by logging
 * each event.
 */
public interface IEventListener {

	/**
	 * Notifies the receiver that a call status has been updated
	 */
	void onCallStatus(CallStatus callStatus);

	/**
	 * Notifies the receiver that the CTI API has sent the call statuses of a user
	 */
	void onCallStatuses(int userId, List<CallStatus> callStatuses);

	/**
	 * Notifies the receiver that a user status has been updated
	 */
	void onUsersStatus(UserStatusUpdate userStatusUpdate);

	/**
	 * Notifies the receiver that the CTI API has sent all users statuses
	 */
	void onAllUsersStatus(List<UserStatusUpdate> userStatusUpdates);

	/**
	 * Notifies the receiver that a request has been rejected
	 */
	void onRequestRejected(RejectMessage rejectMessage);
}
