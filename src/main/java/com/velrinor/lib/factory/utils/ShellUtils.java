/*
 * Runs one shell command through a child sh or su process and collects what it produced.
 * execCommand writes the command and an exit to the shell's stdin, closes it, reads stdout and
 * then stderr to the end, and waits for the exit code, packing all three into a CommandResult.
 */
package com.velrinor.lib.factory.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ShellUtils {

    /**
     * Runs a command in sh, or in su when isRoot. Returns the exit code and both outputs; an
     * exit code of -1 means the shell could not be started.
     */
    public static CommandResult execCommand(boolean isRoot, String command) {
        try {
            Process process = Runtime.getRuntime().exec(isRoot ? "su" : "sh");
            try (OutputStream stdin = process.getOutputStream()) {
                // The trailing exit ends the shell after the command, so the reads below reach the
                // end of their streams.
                stdin.write((command + "\nexit\n").getBytes());
            }
            String success = read(process.getInputStream());
            String error = read(process.getErrorStream());
            return new CommandResult(process.waitFor(), success, error);
        } catch (IOException | InterruptedException e) {
            return new CommandResult(-1, null, e.getMessage());
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        // The bytes are decoded with the platform's default charset.
        return out.toString();
    }

    /**
     * Besides a shell that won't start, a result of -1 also covers an interrupted wait or an I/O
     * failure; successMsg is then null and errorMsg holds the exception's message.
     */
    public static class CommandResult {
        public final int result;
        public final String successMsg;
        public final String errorMsg;

        public CommandResult(int result, String successMsg, String errorMsg) {
            this.result = result;
            this.successMsg = successMsg;
            this.errorMsg = errorMsg;
        }
    }
}
