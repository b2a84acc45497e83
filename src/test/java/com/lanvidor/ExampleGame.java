package com.lanvidor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import stubs.loader.Launch;

/**
 * Runs example-host lines in a fresh game (a fresh loader and the given config folder) and returns
 * what the host printed.
 */
public final class ExampleGame {
    private ExampleGame() {
    }

    public static String run(String... lines) throws Exception {
        // A new folder per call, so runs share no config.
        return run(Files.createTempDirectory("rephrase-game"), lines);
    }

    public static String run(Path configDir, String... lines) throws Exception {
        // The earlier value is restored in finally, so a property set by ClientStartTest survives
        // the run.
        String previous = System.getProperty("stubs.configDir");
        System.setProperty("stubs.configDir", configDir.toString());
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        try (PrintStream out = new PrintStream(printed, true, StandardCharsets.UTF_8)) {
            // Each line becomes one input line for the host; everything it prints is captured.
            Launch.launch(new ByteArrayInputStream(String.join("\n", lines).getBytes(StandardCharsets.UTF_8)), out);
        } finally {
            if (previous == null) System.clearProperty("stubs.configDir");
            else System.setProperty("stubs.configDir", previous);
        }
        return printed.toString(StandardCharsets.UTF_8);
    }

    /** What was printed for the first run of the given line. */
    public static String after(String output, String line) {
        return after(output, line, 1);
    }

    /** What was printed for the given run (1 for the first) of the line, up to the next line's echo. */
    public static String after(String output, String line, int occurrence) {
        int start = -1;
        for (int i = 0; i < occurrence; i++) {
            // The host echoes each line as "> line"; searching from start + 1 finds the next run.
            start = output.indexOf("> " + line + "\n", start + 1);
            if (start < 0) throw new AssertionError("line not run " + occurrence + " times: " + line + "\n" + output);
        }
        // Skips "> ", the line and its newline: the line's length plus 3.
        start += line.length() + 3;
        // Searching from start - 1 finds an echo right after this one, giving an empty result when
        // the line printed nothing.
        int end = output.indexOf("\n> ", start - 1);
        // The last line's output runs to the end; otherwise it keeps its final newline.
        return end < 0 ? output.substring(start) : output.substring(start, end + 1);
    }

    public static String read(Path file) throws IOException {
        return Files.readString(file, StandardCharsets.UTF_8);
    }
}
