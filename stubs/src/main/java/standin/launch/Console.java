// Stand-in for a game's input loop: reads typed lines from standard input and hands each to the host.
package standin.launch;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public abstract class Console {
    /** Frames the client renders each second, as the game's ticks run. */
    public static final int FRAMES_PER_SECOND = 20;

    /** "/..." typed by the local player. */
    protected abstract void command(String line);

    /** "console /..." typed at the server console. */
    protected abstract void consoleCommand(String line);

    /** "tab /...": the suggestions for that partial line (trailing spaces kept: "tab /cmd " completes an empty word). */
    protected abstract void suggest(String line);

    /** One frame: scheduled work runs and the client renders. */
    protected abstract void frame();

    protected abstract void screen();

    /** Players leave and the game stops. */
    protected abstract void quit();

    /** Any other line; false when the host does not know it. */
    protected boolean other(String line) {
        return false;
    }

    public final void run() throws IOException, InterruptedException {
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            String typed = line.stripLeading();
            line = line.strip();
            if (line.isEmpty() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            if (line.equals("quit")) break;
            if (line.startsWith("console /")) consoleCommand(line.substring("console /".length()));
            else if (line.startsWith("tab /")) suggest(typed.substring("tab /".length()));
            else if (line.startsWith("/")) command(line.substring(1));
            else if (line.equals("screen")) screen();
            else if (line.matches("wait \\d+(\\.\\d+)?")) {
                int frames = Math.round(Float.parseFloat(line.substring(5)) * FRAMES_PER_SECOND);
                for (int i = 0; i < frames; i++) {
                    frame();
                    Thread.sleep(1000 / FRAMES_PER_SECOND);
                }
            } else if (!other(line)) System.out.println("unknown input: " + line);
        }
        quit();
        System.out.flush();
        System.exit(0);
    }
}
