/*
 * Prepares the album server replacement once per JVM. It wipes its working folder, has the JDK's
 * keytool make a key pair, export its certificate and import it into the trust store the run
 * names, then launches the server source as a separate Java process and waits for its ready line.
 * The started process stays in a static field, so later calls return the data folder at once, and
 * a shutdown hook ends it when the JVM exits.
 */
package PelraNex.guaniao.client.camera.album;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

/**
 * Starts the album server replacement (stubs/album-server) once per test run on 127.0.0.1:19073, with a key store
 * and the trust store the run's javax.net.ssl.trustStore setting names, both made by keytool.
 */
public final class AlbumTestServer {
    private static final Path DIRECTORY = Path.of("target", "album-test");
    /**
     * Null until a launch succeeds; start also checks isAlive, so a server that has died is
     * launched again.
     */
    private static Process process;

    private AlbumTestServer() {
    }

    /** Returns the server's data folder once it listens. */
    public static synchronized Path start() throws IOException, InterruptedException {
        final Path data = DIRECTORY.resolve("data");
        if (process != null && process.isAlive()) return data;
        if (Files.exists(DIRECTORY)) {
            try (Stream<Path> files = Files.walk(DIRECTORY)) {
                // Deleting in reverse sorted order removes files before their folders, since
                // Files.delete refuses a non-empty directory.
                for (final Path file : files.sorted(Comparator.reverseOrder()).toList()) Files.delete(file);
            }
        }
        Files.createDirectories(DIRECTORY);
        // Both keytool and java come from the running JDK's bin folder, so the tools match the JVM
        // running the tests.
        final String bin = System.getProperty("java.home") + File.separator + "bin" + File.separator;
        final Path keys = DIRECTORY.resolve("server.p12");
        final Path certificate = DIRECTORY.resolve("album.pem");
        run(bin + "keytool", "-genkeypair", "-keystore", keys.toString(), "-storepass", "guaniao", "-alias", "album",
                "-keyalg", "RSA", "-validity", "30", "-dname", "CN=album.photos.example", "-ext", "SAN=dns:album.photos.example");
        run(bin + "keytool", "-exportcert", "-keystore", keys.toString(), "-storepass", "guaniao", "-alias", "album",
                "-rfc", "-file", certificate.toString());
        // The certificate goes into the trust store that the javax.net.ssl.trustStore property
        // names, the one the run's TLS clients are set to use.
        run(bin + "keytool", "-importcert", "-noprompt", "-keystore", System.getProperty("javax.net.ssl.trustStore"),
                "-storepass", "guaniao", "-alias", "album", "-file", certificate.toString());
        // Another build on this machine may hold the port for a while: wait for it.
        for (int attempt = 0; attempt < 90; attempt++) {
            final Process started = new ProcessBuilder(bin + "java", "stubs/album-server/AlbumServer.java",
                    keys.toString(), "guaniao", data.toString()).redirectErrorStream(true).start();
            final BufferedReader output = new BufferedReader(new InputStreamReader(started.getInputStream(), StandardCharsets.UTF_8));
            // readLine blocks until the server prints its first line or its output ends; at the
            // end it returns null and the attempt counts as failed.
            final String first = output.readLine();
            if (first != null && first.startsWith("album server listening")) {
                process = started;
                Runtime.getRuntime().addShutdownHook(new Thread(started::destroy));
                // The remaining output is read and dropped on a daemon thread, so the server never
                // stalls on a full pipe and the thread does not keep the JVM alive.
                final Thread drain = new Thread(() -> output.lines().forEach(line -> { }), "album-server-output");
                drain.setDaemon(true);
                drain.start();
                return data;
            }
            started.destroy();
            Thread.sleep(2000);
        }
        throw new IOException("The album server replacement did not start");
    }

    private static void run(final String... command) throws IOException, InterruptedException {
        final Process keytool = new ProcessBuilder(List.of(command)).redirectErrorStream(true).start();
        final String output = new String(keytool.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // All output is read before waitFor so the tool cannot block on a full pipe; a non-zero
        // exit becomes an IOException carrying the command and its output.
        if (keytool.waitFor() != 0) throw new IOException(String.join(" ", command) + ": " + output);
    }
}
