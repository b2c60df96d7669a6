package com.priviren.external.apis.samples.cti;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.priviren.external.apis.samples.cti.stub.CtiApiStubServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CommandLineClientTest {

    private final PrintStream stdout = System.out;
    private final PrintStream stderr = System.err;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private final ByteArrayOutputStream err = new ByteArrayOutputStream();
    private CtiApiStubServer server;
    private String url;

    @BeforeEach
    void startServer() throws Exception {
        server = new CtiApiStubServer(0, "key", "secret", List.of(1, 2));
        server.startAndWait();
        url = "ws://localhost:" + server.getPort() + "/api";
        System.setOut(new PrintStream(out, true));
        System.setErr(new PrintStream(err, true));
    }

    @AfterEach
    void stopServer() throws Exception {
        System.setOut(stdout);
        System.setErr(stderr);
        server.stop();
    }

    @Test
    void printsTheUsageWithTheReason() throws Exception {
        assertTrue(run("--apiKey=key", "url").contains("---- Usage ----\n--apiKey=... --apiSecretKey=... --url= \nArgument has no = separator. Argument: url"));
        assertTrue(run("--apiKey=key", "--url=" + url).contains("Expected mandatory option --apiSecretKey"));
    }

    @Test
    void aWrongSecretEndsTheProcessWithStatus1() throws Exception {
        Process process = start("--apiKey=key", "--apiSecretKey=wrong", "--url=" + url);
        assertTrue(output(process, "").contains("Error occurred. Process will terminate. Error message Could not obtain API session"));
        assertEquals(1, process.exitValue());
    }

    @Test
    void initiateCallLogsTheCallAndTheBusyUser() throws Exception {
        session("initiateCall 1 02071234567 1");
        awaitOutput("Connected to CTI api to " + url + " socket id ", "Received calls status : {", "\"02071234567\"",
                "Received user status update : {\n  \"userId\": 1,\n  \"status\": \"busy\"");
    }

    @Test
    void releaseCallByCallIdLogsTheReleasedCallAndTheIdleUser() throws Exception {
        session("initiateCall 2 3 1", "releaseCall 0 1 1");
        awaitOutput("\"callId\": \"1\"", "\"nearEndReleased\": true", "\"status\": \"idle\"");
    }

    @Test
    void anUnknownUserAndAMissingCallAreRejected() throws Exception {
        session("initiateCall 1 0201 9", "releaseCall 1 0201 1");
        awaitOutput("Received rejection : {\n  \"reason\": \"Unknown user id 9\"", "\"reason\": \"No call 0201 for user id 1\"");
    }

    @Test
    void callStatusSnapshotComesForEachUser() throws Exception {
        session("initiateCall 3 0201 2", "callStatusSnapshot");
        awaitOutput("Received calls status snapshot for user id 1 : []", "Received calls status snapshot for user id 2 : [\n  {\n    \"callId\": \"1\"");
    }

    @Test
    void exitDisconnectsAnInteractiveSession() throws Exception {
        Process process = start("--apiKey=key", "--apiSecretKey=secret", "--url=" + url);
        String output = output(process, "userStatusSnapshot\nsleep 1000\nexit\n");
        assertTrue(output.contains("Received user status snapshot : [\n  {\n    \"userId\": 1,\n    \"status\": \"idle\"\n  },\n  {\n    \"userId\": 2"), output);
        assertTrue(output.contains("Exiting...\nClosed session with id "), output);
        assertEquals(0, process.exitValue());
    }

    @Test
    void aBadCommandIsReportedAndTheSessionGoesOn() throws Exception {
        CommandLineClient client = new CommandLineClient(Map.of("--apiKey", "key", "--apiSecretKey", "secret", "--url", url));
        for (String command : List.of("initiateCall 1 0201 1 2", "releaseCall 4 0201 1", "initiateCall 1 0201 0", "dial 1 0201 1")) {
            System.setIn(new ByteArrayInputStream((command + "\nuserStatusSnapshot\n").getBytes(StandardCharsets.UTF_8)));
            client.readCommandLineInterface();
            assertTrue(err.toString().contains("Error occurred while attempting to process command " + command + ". Error message "), err::toString);
            awaitOutput("\"messageType\": \"userStatusSnapshot\"");
            out.reset();
        }
    }

    @Test
    void aCommandFileRunsEachLineThenExits(@TempDir Path dir) throws Exception {
        Path commands = Files.writeString(dir.resolve("commands.txt"), "initiateCall 1 0201 1\nsleep 1000\n");
        System.setIn(new ByteArrayInputStream("\n".getBytes(StandardCharsets.UTF_8)));
        CommandLineClient.main(new String[] {"--apiKey=key", "--apiSecretKey=secret", "--url=" + url, "--commandFile=" + commands});
        String output = out.toString();
        assertTrue(output.indexOf("\"status\": \"busy\"") < output.indexOf("Type any key to exit...\n"), output);
        assertTrue(output.contains("Exiting..."), output);
        assertTrue(run("--apiKey=key", "--apiSecretKey=secret", "--url=" + url, "--commandFile=" + dir.resolve("none.txt"))
                .contains("The file " + dir.resolve("none.txt") + " does not exist"));
    }

    private void session(String... commands) throws Exception {
        System.setIn(new ByteArrayInputStream(String.join("\n", commands).concat("\n").getBytes(StandardCharsets.UTF_8)));
        new CommandLineClient(Map.of("--apiKey", "key", "--apiSecretKey", "secret", "--url", url)).readCommandLineInterface();
    }

    private void awaitOutput(String... expected) throws InterruptedException {
        for (int i = 0; i < 100 && !List.of(expected).stream().allMatch(out.toString()::contains); i++) {
            Thread.sleep(100);
        }
        for (String text : expected) {
            assertTrue(out.toString().contains(text), () -> text + " not in " + out);
        }
    }

    /**
     * Runs the client in a process of its own, as its users start it.
     */
    private static Process start(String... args) throws Exception {
        List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), CommandLineClient.class.getName()));
        command.addAll(List.of(args));
        return new ProcessBuilder(command).redirectErrorStream(true).start();
    }

    private static String output(Process process, String input) throws Exception {
        process.getOutputStream().write(input.getBytes(StandardCharsets.UTF_8));
        process.getOutputStream().close();
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        process.waitFor();
        return output;
    }

    private static String run(String... args) throws Exception {
        return output(start(args), "");
    }
}
