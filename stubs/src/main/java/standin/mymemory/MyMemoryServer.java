// Stands in for the MyMemory translation server: answers GET /get?q=...&langpair=src|tgt[&de=email]
// by translating word by word from the glossaries standin/mymemory/<src>-<tgt>.txt.
package standin.mymemory;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Each request goes through handle, which checks path, method, q and langpair in that order, logs
 * one line and replies with JSON. The status is sent both as the HTTP code and as responseStatus.
 * Glossaries load on first use per pair of base languages and are cached, so a missing file is
 * read once and kept as an empty map.
 */
public class MyMemoryServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    /** Placeholders like ___ICON0___ and colour codes (&6, \u00a7a) are kept; group 1 is a word to translate. */
    private static final Pattern TOKEN = Pattern.compile("___\\w+?___|[\u00a7&][0-9a-fk-orA-FK-OR]|(\\p{L}+)");

    private final HttpServer server;
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private final Map<String, Map<String, String>> glossaries = new ConcurrentHashMap<>();

    private MyMemoryServer(HttpServer server) {
        this.server = server;
    }

    public static void main(String[] args) throws IOException {
        MyMemoryServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("MyMemory stand-in listening on http://127.0.0.1:" + s.port());
    }

    /** Binds 127.0.0.1 on the given port (0 = a free port) and starts serving. */
    public static MyMemoryServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        MyMemoryServer s = new MyMemoryServer(http);
        http.createContext("/", s::handle);
        http.start();
        return s;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The log lines of the requests received so far, oldest first. */
    public List<String> requests() {
        return List.copyOf(requests);
    }

    private void handle(HttpExchange ex) throws IOException {
        Map<String, String> params = parseQuery(ex.getRequestURI().getRawQuery());
        String q = params.get("q"), pair = params.get("langpair"), de = params.get("de");
        boolean found = "/get".equals(ex.getRequestURI().getPath());
        String error = !found ? "NOT FOUND"
                : !"GET".equals(ex.getRequestMethod()) ? "ONLY GET IS SUPPORTED"
                : q == null || q.isEmpty() ? "NO QUERY SPECIFIED"
                : pair == null || !pair.matches("[^|]+\\|[^|]+") ? "INVALID LANGUAGE PAIR, EXPECTED langpair=src|tgt"
                : null;
        int status = error == null ? 200 : found ? 400 : 404;

        String line = error == null
                ? "GET q=" + GSON.toJson(q) + " langpair=" + pair + (de != null ? " de=" + de : "")
                : ex.getRequestMethod() + " " + ex.getRequestURI().getRawPath()
                        + (ex.getRequestURI().getRawQuery() != null ? "?" + ex.getRequestURI().getRawQuery() : "")
                        + " -> " + status + " " + error;
        requests.add(line);
        System.out.println(line);

        JsonObject body = new JsonObject();
        if (error == null) {
            String[] langs = pair.split("\\|");
            JsonObject data = new JsonObject();
            data.addProperty("translatedText", translate(q, glossary(lang(langs[0]), lang(langs[1]))));
            // The match score is fixed at 1 here, whereas MyMemory reports a score between 0 and 1
            // for its best match.
            data.addProperty("match", 1);
            body.add("responseData", data);
        } else {
            body.addProperty("responseDetails", error);
        }
        body.addProperty("responseStatus", status);
        byte[] out = GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** Decoded query parameters; the first value of a repeated name wins. */
    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> params = new HashMap<>();
        for (String part : raw == null ? new String[0] : raw.split("&")) {
            int eq = part.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? part : part.substring(0, eq), StandardCharsets.UTF_8);
            params.putIfAbsent(key, eq < 0 ? "" : URLDecoder.decode(part.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return params;
    }

    /** "es-ES" and "pt_BR" become "es" and "pt". */
    private static String lang(String code) {
        return code.trim().toLowerCase(Locale.ROOT).split("[-_]")[0];
    }

    /** The word list for a pair; empty (text comes back unchanged) when no glossary exists. */
    private Map<String, String> glossary(String from, String to) {
        return glossaries.computeIfAbsent(from + "-" + to, name -> {
            Map<String, String> words = new HashMap<>();
            if (!name.matches("[a-z]+-[a-z]+")) return words;
            try (InputStream in = MyMemoryServer.class.getResourceAsStream(name + ".txt")) {
                if (in == null) return words;
                for (String line : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\\R")) {
                    int eq = line.indexOf('=');
                    if (eq > 0) words.put(line.substring(0, eq).trim().toLowerCase(Locale.ROOT), line.substring(eq + 1).trim());
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            return words;
        });
    }

    /** Replaces each known word, keeping everything between words and the word's capitalisation. */
    static String translate(String text, Map<String, String> words) {
        Matcher m = TOKEN.matcher(text);
        StringBuilder sb = new StringBuilder();
        while (m.find()) {
            String word = m.group(1);
            String target = word == null ? null : words.get(word.toLowerCase(Locale.ROOT));
            m.appendReplacement(sb, Matcher.quoteReplacement(target == null ? m.group() : matchCase(word, target)));
        }
        return m.appendTail(sb).toString();
    }

    private static String matchCase(String source, String target) {
        if (target.isEmpty()) return target;
        if (source.length() > 1 && source.equals(source.toUpperCase(Locale.ROOT))) return target.toUpperCase(Locale.ROOT);
        if (Character.isUpperCase(source.charAt(0))) return target.substring(0, 1).toUpperCase(Locale.ROOT) + target.substring(1);
        return target;
    }
}
