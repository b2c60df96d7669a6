/*
 * Runs a console driver for the CTI client. main parses key=value arguments, checks the three
 * mandatory options, and builds an instance that registers command handlers and connects. It then
 * reads commands from the file named by --commandFile, or from standard input if that option is
 * absent. Each line is split on spaces; its first token is either "sleep" or a message label,
 * which ApiMessageType resolves and the commands map dispatches to a handler calling the shared
 * client. Events coming back from the client go to LoggingEventListener, and a shutdown hook
 * disconnects the client whenever the JVM exits.
 */
package com.priviren.external.apis.samples.cti;

import com.priviren.external.apis.samples.common.exceptions.ApiException;
import com.priviren.external.apis.samples.common.exceptions.SignatureException;
import com.priviren.external.apis.samples.cti.domain.ApiMessageType;
import com.priviren.external.apis.samples.cti.domain.events.CallStatus;
import com.priviren.external.apis.samples.cti.domain.events.RejectMessage;
import com.priviren.external.apis.samples.cti.domain.events.UserStatusUpdate;
import com.priviren.external.apis.samples.cti.domain.events.parts.FarEndType;
import com.priviren.external.apis.samples.cti.impl.ClientOptions;
import com.priviren.external.apis.samples.cti.impl.CtiApiClient;
import com.priviren.external.apis.samples.cti.impl.GsonSerializer;
import com.priviren.external.apis.samples.cti.utils.TransportWireLogger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Scanner;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * A client that displays a command line UI. It only serves as a means to test
 * the functionality of the CTI api.
 */
public class CommandLineClient {

	public static void main(String[] args) throws SignatureException, ApiException, IOException {
		// Set before any other work so the logging configuration is in place by the time loggers
		// are first created later in the run.
		System.setProperty("log4j.configurationFile", "log4j2.xml");

		// Sized for one entry per argument at load factor 1.0, so storing every argument never
		// triggers a resize.
		Map<String, String> runArgs = new HashMap<>(args.length, 1.0f);

		for (String arg : args) {
			// Only the first "=" separates key from value, so "--url=a=b" gives key "--url" and
			// value "a=b".
			final int sepIndex = arg.indexOf("=");
			// -1 means no separator and 0 means an empty key such as "=x"; both print usage and
			// end the process.
			if (sepIndex <= 0) {
				displayUsageAndExit("Argument has no = separator. Argument: " + arg);
			}
			final String key = arg.substring(0, sepIndex);
			final String value = arg.substring(sepIndex + 1);
			// A repeated key overwrites the earlier value, so the last occurrence wins.
			runArgs.put(key, value);
		}

		final Set<String> required = new HashSet<>();

		required.add("--apiKey");
		required.add("--apiSecretKey");
		required.add("--url");

		// Only the presence of each key is checked, not whether its value is empty.
		for (String r : required) {
			if (!runArgs.containsKey(r)) {
				displayUsageAndExit("Expected mandatory option " + r);
			}
		}

		CommandLineClient commandLineClient = null;

		try {
			// If construction throws, exit terminates the JVM, so commandLineClient is non-null
			// past this block.
			commandLineClient = new CommandLineClient(runArgs);
		} catch (Exception e) {
			exit("Error occurred. Process will terminate. Error message " + e.getMessage(), e);
		}

		final String commandFilePath = runArgs.get("--commandFile");

		if (null == commandFilePath) {
			commandLineClient.readCommandLineInterface();
		} else {
			commandLineClient.readCommandFile(commandFilePath);
		}
	}

	/**
	 * Lines run in file order with no error handling around executeCommand, so the first failing
	 * command stops the file and the exception leaves main.
	 */
	private void readCommandFile(final String commandFilePath) throws SignatureException, ApiException, IOException {
		final File f = new File(commandFilePath);
		if (!f.exists()) {
			exit("The file " + commandFilePath + " does not exist");
		}
		if (!f.canRead()) {
			exit("The file " + commandFilePath + " is not readable");
		}

		try (Scanner scanner = new Scanner(f)) {
			while (scanner.hasNextLine()) {
				executeCommand(scanner.nextLine());
			}

		} catch (FileNotFoundException e) {
			exit("The file " + commandFilePath + " does not exist");
		}

		System.out.println("Type any key to exit...");
		// Blocks until one byte arrives on standard input or input ends, which keeps the
		// connection open after the last command.
		System.in.read();

		// The shutdown hook calls disconnect again when the JVM exits.
		client.disconnect();
		System.out.println("Exiting...");
	}

	private final ICtiApiClient client;
	/**
	 * Keyed by message type; only four types have a handler, and any other label fails in
	 * executeCommand.
	 */
	private final Map<ApiMessageType, ICommand> commands = new HashMap<>();

	public CommandLineClient(final Map<String, String> runArgs) throws URISyntaxException, ApiException {
		commands.put(ApiMessageType.REQUEST_INITIATE_CALL, new InitiateCallCommand());
		commands.put(ApiMessageType.REQUEST_RELEASE_CALL, new ReleaseCallCommand());
		commands.put(ApiMessageType.EVENT_USER_STATUS_SNAPSHOT, new UserStatusSnapshotCommand());
		commands.put(ApiMessageType.REQUEST_CALL_STATUS_SNAPSHOT, new CallStatusSnapshotCommand());

		client = new CtiApiClient(new GsonSerializer(), ClientOptions.options(), new LoggingEventListener());

		// The hook runs on every JVM shutdown, including System.exit from exit(...) and from the
		// "exit" command, even if connect never succeeded.
		Runtime.getRuntime().addShutdownHook(new Thread() {
			@Override
			public void run() {
				try {
					client.disconnect();
				} catch (IOException e) {
					System.err.println("Error disconnecting client gracefully");
					e.printStackTrace(System.err);
				}
			}
		});

		final String apiKeyValue = runArgs.get("--apiKey");
		final String apiSecretKeyValue = runArgs.get("--apiSecretKey");
		final String url = runArgs.get("--url");

		// A malformed --url throws URISyntaxException here, which main turns into exit status 1.
		final URI ctiApiUrl = new URI(url);

		// connect returns a socket id, which is printed only for information.
		final String socketId = client.connect(ctiApiUrl, apiKeyValue, apiSecretKeyValue.toCharArray());
		System.out.println("Connected to CTI api to " + url + " socket id " + socketId);
	}

	public void readCommandLineInterface() {
		String command = null;

		System.out.println("Type a command or exit");

		try (Scanner in = new Scanner(System.in)) {
			// At end of input nextLine throws rather than returning null. That exception reaches the
			// catch below and ends the session, while a failed command is reported and skipped.
			while (null != (command = in.nextLine())) {

				// Exact, case-sensitive match; "Exit" or "exit " is treated as a command label
				// instead.
				if ("exit".equals(command)) {
					System.out.println("Exiting...");
					client.disconnect();
					System.exit(0);
					return;
				}

				try {
					executeCommand(command);
				} catch (Exception e) {
					System.err.println("Error occurred while attempting to process command " + command + ". Error message " + e.getMessage());
				}

				System.out.println("Type a command");
			}
		} catch (Exception e) {
			System.err.println("Error occurred while attempting to process command " + command);
		}
	}

	private void executeCommand(String command) throws ApiException, SignatureException {
		// Splitting on a single space keeps empty tokens between doubled spaces but drops trailing
		// ones, so "initiateCall  1 x 7" yields five tokens.
		final String[] args = command.split(" ");

		// Only a line made entirely of spaces produces an empty array; an empty line yields one
		// empty token and fails the label lookup.
		if (0 == args.length) {
			return;
		}

		final String commandType = args[0];

		// Artificial delay
		if ("sleep".equals(commandType)) {
			// The second token is a duration in milliseconds, so "sleep 500" pauses half a second;
			// any further tokens are ignored.
			final long sleepMillis = Long.valueOf(args[1]);

			try {
				Thread.sleep(sleepMillis);
			} catch (InterruptedException ex) {
			}

			return;
		}

		// An exact, case-sensitive match against the labels defined in ApiMessageType.
		final Optional<ApiMessageType> apiMessageType = ApiMessageType.fromLabel(commandType);
		if (!apiMessageType.isPresent()) {
			throw new ApiException("The api message type in the command with value " + commandType
					+ " is not recognized. Expected: "
					+ Arrays.stream(ApiMessageType.values()).map(ApiMessageType::getLabel).collect(Collectors.toSet()));
		}

		final ICommand cmd = commands.get(apiMessageType.get());
		// Labels such as "callStatus" or "rejection" resolve to a type but have no registered
		// handler.
		if (null == cmd) {
			throw new ApiException("No handler for command " + apiMessageType);
		}

		cmd.execute(args);
	}

	/**
	 * Handlers receive every token, including the label at index 0.
	 */
	private static interface ICommand {
		void execute(String[] args) throws SignatureException, ApiException;
	}

	private class InitiateCallCommand implements ICommand {

		@Override
		public void execute(String[] args) throws SignatureException, ApiException {
			// Layout is: label, far-end type code, far-end number, user id, as in "initiateCall
			// <code> <number> 7".
			if (4 != args.length) {
				throw new ApiException("Invalid command. Expected 4 parts " + String.join(" ", args));
			}

			int index = 0;

			// Ignore the command part
			index++;

			final String farEndTypeCode = args[index];
			final FarEndType farEndType = getFarEndType(farEndTypeCode);

			index++;
			final String farEndNumber = args[index];

			index++;
			final String userId = args[index];
			// Fails on a non-positive id before any request is sent to the client.
			final int id = getUserId(userId);

			client.initiateCall(farEndType, farEndNumber, id);
		}

	}

	/**
	 * Uses the same four-token layout and validation as InitiateCallCommand.
	 */
	private class ReleaseCallCommand implements ICommand {

		@Override
		public void execute(String[] args) throws SignatureException, ApiException {
			if (4 != args.length) {
				throw new ApiException("Invalid command. Expected 4 parts got " + String.join(" ", args));
			}

			int index = 0;

			// Ignore the command part
			index++;

			final String farEndTypeCode = args[index];
			final FarEndType farEndType = getFarEndType(farEndTypeCode);

			index++;
			final String farEndNumber = args[index];

			index++;
			final String userId = args[index];
			final int id = getUserId(userId);

			client.releaseCall(farEndType, farEndNumber, id);
		}

	}

	/**
	 * Ignores its arguments, so any extra tokens after the label are accepted.
	 */
	private class UserStatusSnapshotCommand implements ICommand {

		@Override
		public void execute(String[] args) throws SignatureException, ApiException {
			client.requestUsersStatus();
		}

	}

	private class CallStatusSnapshotCommand implements ICommand {

		@Override
		public void execute(String[] args) throws SignatureException, ApiException {
			client.requestUsersCallStatus();
		}

	}

	/**
	 * A non-numeric code throws NumberFormatException from parseInt rather than ApiException; an
	 * unknown numeric code lists the valid codes.
	 */
	private static FarEndType getFarEndType(final String farEndTypeCode) throws ApiException {
		final int farEndType = Integer.parseInt(farEndTypeCode);

		final Optional<FarEndType> farEndTypeOptional = FarEndType.fromCode(farEndType);

		if (!farEndTypeOptional.isPresent()) {
			throw new ApiException("Invalid far end type code, expected: "
					+ Arrays.stream(FarEndType.values()).map(FarEndType::getCode).collect(Collectors.toSet()));
		}

		return farEndTypeOptional.get();
	}

	private static int getUserId(final String userId) throws ApiException {
		final int id = Integer.parseInt(userId);
		// For example, "7" returns 7 while "0" and "-3" are rejected; a value outside the int
		// range fails inside parseInt.
		if (id <= 0) {
			throw new ApiException("Invalid user id expected a positive integer");
		}
		return id;
	}

	/**
	 * Usage and the message go to standard output, after which the process ends with status 1.
	 */
	private static void displayUsageAndExit(String message) {
		System.out.println("---- Usage ----");
		System.out.println("--apiKey=... --apiSecretKey=... --url= ");
		if (null != message) {
			System.out.println(message);
		}
		exit();
	}

	private static void exit() {
		exit(null, null);
	}

	private static void exit(final String message) {
		exit(message, null);
	}

	private static void exit(final String message, final Exception e) {
		if (null != message) {
			System.err.println(message);
		}
		if (null != e) {
			e.printStackTrace(System.err);
		}
		// Every caller reports an error, so the status is 1.
		System.exit(1);
	}

	/**
	 * Each callback hands a label and its event payload to one shared TransportWireLogger.
	 */
	private static class LoggingEventListener implements IEventListener {

		private final TransportWireLogger transportWireLogger = new TransportWireLogger();

		@Override
		public void onCallStatus(CallStatus callStatus) {
			transportWireLogger.log("Received calls status", callStatus);
		}

		@Override
		public void onCallStatuses(int userId, List<CallStatus> callStatuses) {
			transportWireLogger.log("Received calls status snapshot for user id " + userId, callStatuses);
		}

		@Override
		public void onUsersStatus(UserStatusUpdate userStatusUpdate) {
			transportWireLogger.log("Received user status update", userStatusUpdate);
		}

		@Override
		public void onAllUsersStatus(List<UserStatusUpdate> userStatusUpdates) {
			transportWireLogger.log("Received user status snapshot", userStatusUpdates);
		}

		@Override
		public void onRequestRejected(RejectMessage rejectMessage) {
			transportWireLogger.log("Received rejection", rejectMessage);
		}

	}

}
