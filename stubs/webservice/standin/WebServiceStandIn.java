// Stand-in for the app's web service (Sonario / midiaslocativas), for tests and local runs; NOT the real service.
package standin;

import com.google.gson.*;
import com.google.gson.stream.*;
import com.sun.net.httpserver.*;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.concurrent.*;
import java.util.concurrent.atomic.AtomicInteger;

public class WebServiceStandIn {
    private static final String WS = "/Sonario/webresources/", ML = "/udt-lcc/midiaslocativas/";
    private static final String JSON = "application/json; charset=utf-8", TEXT = "text/plain; charset=utf-8";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private record Reply(int status, String type, byte[] body, String word) {}
    private static class BadBody extends RuntimeException { private static final long serialVersionUID = 1L; }

    private final JsonObject data;
    private final Path dataDir;
    private final Map<Integer, AtomicInteger> views = new ConcurrentHashMap<>();
    private final List<String> searches = Collections.synchronizedList(new ArrayList<>());
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final HttpServer server;

    private WebServiceStandIn(int port, Path dataFile) throws IOException {
        data = JsonParser.parseString(Files.readString(dataFile)).getAsJsonObject();
        dataDir = dataFile.toAbsolutePath().getParent();
        for (JsonElement m : arr("markers")) {
            JsonObject o = m.getAsJsonObject();
            views.put(o.get("id").getAsInt(), new AtomicInteger(o.has("views") ? o.get("views").getAsInt() : 0));
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
        server.start();
    }

    public static WebServiceStandIn start(int port, Path dataFile) throws IOException {
        return new WebServiceStandIn(port, dataFile);
    }

    public int port() { return server.getAddress().getPort(); }

    public void stop() { server.stop(0); executor.shutdownNow(); }

    public int views(int markerId) { AtomicInteger c = views.get(markerId); return c == null ? 0 : c.get(); }

    public List<String> searches() { synchronized (searches) { return List.copyOf(searches); } }

    public List<String> requests() { synchronized (requests) { return List.copyOf(requests); } }

    private void handle(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod(), path = ex.getRequestURI().getPath();
        requests.add(method + " " + path);
        Reply r;
        try {
            r = route(method, path, new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        } catch (BadBody e) {
            r = text(400, "bad body");
        } catch (Exception e) {
            r = text(500, "error " + e);
        }
        System.out.println(method + " " + path + " -> " + r.status + " " + r.word);
        ex.getResponseHeaders().set("Content-Type", r.type);
        ex.sendResponseHeaders(r.status, r.body.length == 0 ? -1 : r.body.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(r.body); }
    }

    private Reply route(String method, String path, String body) throws IOException {
        String need = switch (path) {
            case WS + "categorias", WS + "subcategorias", WS + "WebService/MarkerMapListFull", ML + "versao", ML + "app.apk" -> "GET";
            case WS + "noticias/NoticiasFilter", WS + "noticias/NoticiasFilter2", WS + "AtualizaViews/views", WS + "buscas/searches" -> "POST";
            default -> null;
        };
        if (need == null) return text(404, "not found");
        if (!need.equals(method)) return text(405, "method not allowed");
        switch (path) {
            case WS + "categorias": return json(arr("categorias"), "categories");
            case WS + "subcategorias": return json(arr("subcategorias"), "subcategories");
            case WS + "WebService/MarkerMapListFull": {
                JsonArray out = new JsonArray();
                for (JsonElement m : arr("markers")) {
                    JsonObject o = m.getAsJsonObject().deepCopy();
                    o.addProperty("views", views(o.get("id").getAsInt()));
                    out.add(o);
                }
                return json(out, "markers");
            }
            case WS + "noticias/NoticiasFilter": {
                String sub = str(body);
                return json(news(Set.of(sub)), "news of subcategory " + sub);
            }
            case WS + "noticias/NoticiasFilter2": {
                String cat = str(body);
                Set<String> subs = new HashSet<>();
                for (JsonElement s : arr("subcategorias"))
                    if (cat.equals(s.getAsJsonObject().get("idCat").getAsString())) subs.add(s.getAsJsonObject().get("id").getAsString());
                return json(news(subs), "news of category " + cat);
            }
            case WS + "AtualizaViews/views": {
                int id = num(body);
                AtomicInteger c = views.get(id);
                if (c == null) return text(404, "no marker " + id);
                int n = c.incrementAndGet();
                return json(new JsonPrimitive(String.valueOf(n)), "views of marker " + id + " = " + n);
            }
            case WS + "buscas/searches": {
                if (!parse(body).isJsonObject()) throw new BadBody();
                searches.add(body.trim());
                return json(new JsonPrimitive("ok"), "search kept");
            }
            case ML + "versao": {
                String v = data.get("versionCode").getAsString();
                return new Reply(200, TEXT, v.getBytes(StandardCharsets.UTF_8), "version " + v);
            }
            default: {
                Path apk = data.has("apk") ? dataDir.resolve(data.get("apk").getAsString()) : null;
                if (apk == null || !Files.isRegularFile(apk)) return text(404, "no apk");
                byte[] b = Files.readAllBytes(apk);
                return new Reply(200, "application/vnd.android.package-archive", b, "apk " + b.length + " bytes");
            }
        }
    }

    private JsonArray arr(String key) { return data.has(key) ? data.getAsJsonArray(key) : new JsonArray(); }

    private JsonArray news(Set<String> subs) {
        JsonArray out = new JsonArray();
        for (JsonElement n : arr("noticias"))
            if (subs.contains(n.getAsJsonObject().get("idSub").getAsString())) out.add(n);
        return out;
    }

    private static Reply json(JsonElement e, String word) {
        return new Reply(200, JSON, GSON.toJson(e).getBytes(StandardCharsets.UTF_8), word);
    }

    private static Reply text(int status, String word) {
        return new Reply(status, TEXT, word.getBytes(StandardCharsets.UTF_8), word);
    }

    private static JsonElement parse(String body) {
        try {
            JsonReader r = new JsonReader(new StringReader(body));
            JsonElement e = GSON.getAdapter(JsonElement.class).read(r);
            if (r.peek() == JsonToken.END_DOCUMENT) return e;
        } catch (IOException | RuntimeException e) { /* falls through */ }
        throw new BadBody();
    }

    private static String str(String body) {
        JsonElement e = parse(body);
        if (!e.isJsonPrimitive()) throw new BadBody();
        return e.getAsString();
    }

    private static int num(String body) {
        JsonElement e = parse(body);
        try { if (e.isJsonPrimitive()) return e.getAsInt(); } catch (NumberFormatException x) { /* falls through */ }
        throw new BadBody();
    }

    public static void main(String[] args) throws IOException {
        WebServiceStandIn s = start(Integer.parseInt(args[0]), Paths.get(args[1]));
        System.out.println("Web service stand-in serving on http://127.0.0.1:" + s.port() + "/");
    }
}
