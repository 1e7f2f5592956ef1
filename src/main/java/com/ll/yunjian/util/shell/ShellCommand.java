/*
 * Runs commands by writing them to a shell's standard input, then logs its merged output and waits
 * for it to exit. Failures are logged and never thrown, so callers cannot tell whether the
 * commands succeeded.
 */
package com.ll.yunjian.util.shell;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Runs commands in the device shell: su when root is needed, else sh (the first one on PATH).
 * Blocks until the shell has run them and exited.
 */
public class ShellCommand {
    private static final String TAG = "ShellCommand";

    public static void exec(String command, boolean root) {
        exec(new String[]{command}, root);
    }

    public static void exec(String[] commands, boolean root) {
        Process process = null;
        try {
            // Merging stderr into stdout lets one reader drain everything, so the shell cannot
            // stall on a full error pipe.
            process = new ProcessBuilder(root ? "su" : "sh").redirectErrorStream(true).start();
            OutputStream in = process.getOutputStream();
            for (String command : commands) {
                in.write((command + "\n").getBytes(StandardCharsets.UTF_8));
            }
            // The trailing exit, together with closing the stream, makes the shell finish once
            // every command has run. A command that contains a newline is sent as several lines.
            in.write("exit\n".getBytes(StandardCharsets.UTF_8));
            in.close();
            BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
            String line;
            while ((line = out.readLine()) != null) {
                Log.i(TAG, line);
            }
            // waitFor comes after the output has been read to its end, so the wait cannot block on
            // an unread pipe.
            Log.i(TAG, "exit " + process.waitFor());
        } catch (Exception e) {
            Log.w(TAG, "exec failed", e);
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
    }
}
