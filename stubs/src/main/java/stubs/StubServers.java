/*
 * Starts every stand-in server of stubs/ on this machine (the content server replacement, the account
 * and device cloud and the account and order backend), on the ports the app's URLs name. Run it from a
 * command line to keep them up for a person; tests and the start call start() in-process.
 */
package stubs;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executors;

public final class StubServers {

    /** What a stand-in answers a request with: JSON, or null for a path it doesn't serve (404). */
    interface JsonHandler {
        JsonObject handle(HttpExchange ex) throws IOException;
    }

    private StubServers() {
    }

    /**
     * Serves handler's answers under context on this machine's port as host; null, and nothing
     * started, when the port is in use (taken as the stand-in already running).
     */
    static HttpServer serveJson(String name, String host, int port, String context, JsonHandler handler) throws IOException {
        HttpServer server;
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (BindException e) {
            System.out.println("[" + name + "] port " + port + " in use, taken as already running");
            return null;
        }
        server.createContext(context, ex -> answer(ex, handler));
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        System.out.println("[" + name + "] listening on " + host + ":" + port);
        return server;
    }

    private static void answer(HttpExchange ex, JsonHandler handler) throws IOException {
        try {
            JsonObject resp = handler.handle(ex);
            byte[] out = (resp == null ? "{}" : resp.toString()).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
            ex.sendResponseHeaders(resp == null ? 404 : 200, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    public static synchronized void start() throws IOException {
        ContentServer.start();
        CloudServer.start();
        BackendServer.start();
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("stub servers up; Ctrl-C stops them");
        Thread.currentThread().join();
    }
}
