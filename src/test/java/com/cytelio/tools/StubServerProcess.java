/*
 * Starts a single-file Java program as a child process that serves a data directory on a fixed
 * port. The constructor blocks until that port accepts a loopback connection. close() ends the
 * process, so callers open it in try-with-resources.
 */
package com.cytelio.tools;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

/** Runs stubs/server/StubServer.java (the stand-in content server) as a child process on the port of R.string.content_host. */
public final class StubServerProcess implements AutoCloseable {
    public static final int PORT = 8089;
    private final Process process;

    public StubServerProcess() throws IOException, InterruptedException {
        this("stubs/server/data");
    }

    /** Serves dataDir (a copy of stubs/server/data that a test may change). */
    public StubServerProcess(String dataDir) throws IOException, InterruptedException {
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        // The JDK's own launcher runs the .java source file directly. Its combined output and
        // errors go to target/stub-server.log.
        process = new ProcessBuilder(java, "stubs/server/StubServer.java", String.valueOf(PORT), dataDir)
                .redirectErrorStream(true).redirectOutput(new File("target/stub-server.log")).start();
        // Polls up to 200 times at 100 ms intervals, about 20 s, and returns on the first
        // connection that succeeds.
        for (int i = 0; i < 200; i++) {
            try (Socket ignored = new Socket(InetAddress.getLoopbackAddress(), PORT)) {
                return;
            } catch (IOException notYet) {
                // If the process has already exited, this fails at once instead of waiting out the
                // loop.
                if (!process.isAlive()) throw new IOException("stub server ended, see target/stub-server.log");
                Thread.sleep(100);
            }
        }
        // Ends the child before throwing, so the server does not outlive a failed start.
        close();
        throw new IOException("stub server did not start");
    }

    @Override
    public void close() {
        process.destroy();
        try {
            // Waits so that the process has exited by the time close returns.
            process.waitFor();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
