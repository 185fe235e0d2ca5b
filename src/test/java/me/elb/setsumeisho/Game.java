package me.elb.setsumeisho;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import standin.mymemory.MyMemoryServer;

/**
 * Plays the built jar in a host stand-in (Fabric or Paper), as a user starts it: in a folder of its own, on a typed script.
 */
public final class Game {
    static final Path STUBS_JAR = Path.of("../stubs/target/setsumeisho-stubs-1.0.0.jar").toAbsolutePath();
    static final Path MOD_JAR = Path.of("target/setsumeisho-1.0.0.jar").toAbsolutePath();
    /** A MyMemory stand-in for the games of this test run, so none asks the public service. */
    static final String TRANSLATOR_URL;

    static {
        try {
            TRANSLATOR_URL = "http://127.0.0.1:" + MyMemoryServer.start(0).port() + "/get";
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private Game() {
    }

    /** Writes a file under the folder, creating its parents. */
    public static Path write(Path dir, String relative, String content) throws IOException {
        Path file = dir.resolve(relative);
        Files.createDirectories(file.getParent());
        return Files.writeString(file, content);
    }

    /** Runs the script, then quit, and gives everything the host printed (standard output and errors). */
    public static String play(Path dir, String translationServer, String script, String... players) throws Exception {
        return run("fabric", dir, translationServer, script, players);
    }

    /** As play, in the Paper host stand-in: the plugin on the server, the mod on the local player's client. */
    public static String playPaper(Path dir, String translationServer, String script, String... players) throws Exception {
        return run("paper", dir, translationServer, script, players);
    }

    private static String run(String host, Path dir, String translationServer, String script, String... players) throws Exception {
        List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-Dsetsumeisho.mymemory.url=" + translationServer, "-jar", STUBS_JAR.toString(), host, MOD_JAR.toString()));
        command.addAll(List.of(players));
        Path log = dir.resolve("host.log");
        Process process = new ProcessBuilder(command).directory(dir.toFile()).redirectErrorStream(true)
                .redirectOutput(log.toFile()).start();
        try (OutputStream in = process.getOutputStream()) {
            in.write((script + "\nquit\n").getBytes(StandardCharsets.UTF_8));
        }
        if (!process.waitFor(120, TimeUnit.SECONDS)) process.destroyForcibly().waitFor();
        return Files.readString(log);
    }

    /** What the host printed for the n-th (from 0) typed line equal to the given one, up to the next typed line. */
    public static String after(String output, String typed, int n) {
        int at = -1;
        for (int i = 0; i <= n; i++) {
            at = output.indexOf("\n> " + typed + "\n", at + 1);
            if (at < 0) throw new AssertionError("'" + typed + "' #" + n + " not in:\n" + output);
        }
        int start = at + typed.length() + 4;
        int end = output.indexOf("\n> ", start);
        return output.substring(start, end < 0 ? output.length() : end);
    }
}
