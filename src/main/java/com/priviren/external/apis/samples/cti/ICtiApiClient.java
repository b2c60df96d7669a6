package com.priviren.external.apis.samples.cti;

import com.priviren.external.apis.samples.common.exceptions.ApiException;
import com.priviren.external.apis.samples.common.exceptions.SignatureException;
import com.priviren.external.apis.samples.cti.domain.events.parts.FarEndType;

import java.io.IOException;
import java.net.URI;

/**
 * An interface to provide access to the CTI API
 */
public interface ICtiApiClient {
	/**
	 * Connect to the CTI API
	 */
	String connect(URI serverURI, String apiKey, char[] secretKey) throws ApiException;

	/**
	 * Make a call
	 * 
	 * @param farEndType
	 *            The type of the far end
	 * @param farEndNumber
	 *            The number to call
	 * @param id
	 *            The id of the user that will receive the call
	 */
	void initiateCall(FarEndType farEndType, String farEndNumber, int id) throws ApiException, SignatureException;

	/**
	 * Hang up a call
	 * 
	 * @param farEndType
	 *            The type of the far end
	 * @param farEndNumber
	 *            The number of the other party
	 * @param id
	 *            The id of the user that receives the call
	 */
	void releaseCall(FarEndType farEndType, String farEndNumber, int id) throws ApiException, SignatureException;

	/**
	 * Request the status of all users assigned to your account
	 */
	void requestUsersStatus() throws ApiException, SignatureException;

	/**
	 * Request the call status of all users assigned to your account
	 */
	void requestUsersCallStatus() throws ApiException, SignatureException;

	/**
	 * Disconnect the client
	 */
	void disconnect() throws IOException;
}
