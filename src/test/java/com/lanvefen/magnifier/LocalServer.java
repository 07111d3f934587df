package com.lanvefen.magnifier;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The local server of stubs/ (README), run for a test on the port the app's settings name, with
 * its own data folder.
 */
final class LocalServer implements AutoCloseable {
    final File data;
    private final Process process;

    private LocalServer() throws IOException {
        data = Files.createTempDirectory("server").toFile();
        process = new ProcessBuilder("python3", "stubs/server/local_server.py", "--port", "8686", "--data", data.getPath())
                .redirectErrorStream(true).start();
        String line = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8)).readLine();
        if (line == null || !line.startsWith("listening")) {
            throw new IOException("local server did not start: " + line);
        }
    }

    static LocalServer start() throws IOException {
        return new LocalServer();
    }

    /** The lines of one of the server's data files, none if it has not written it. */
    List<String> records(String name) throws IOException {
        File file = new File(data, name);
        return file.exists() ? Files.readAllLines(file.toPath(), StandardCharsets.UTF_8) : Collections.<String>emptyList();
    }

    @Override
    public void close() throws InterruptedException, IOException {
        process.destroy();
        process.waitFor();
        try (java.util.stream.Stream<java.nio.file.Path> files = Files.walk(data.toPath())) {
            files.sorted(java.util.Comparator.reverseOrder()).map(java.nio.file.Path::toFile).forEach(File::delete);
        }
    }

    /** Runs the main looper until the condition holds, as the app's network replies come back to it. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out; last toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        }
    }
}
