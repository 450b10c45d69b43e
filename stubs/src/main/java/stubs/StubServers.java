/*
 * Starts every stand-in server of stubs/ on this machine (the content server replacement, the account
 * and device cloud and the account and order backend), on the ports the app's URLs name. Run it from a
 * command line to keep them up for a person; tests and the start call start() in-process.
 */
package stubs;

import java.io.IOException;

public final class StubServers {

    private StubServers() {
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
