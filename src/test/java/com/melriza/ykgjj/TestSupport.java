package com.melriza.ykgjj;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The tests' side of the host: starts the gateway stand-in in a JVM of its own (once per test JVM;
 * Robolectric's security providers stay out of its TLS) and waits for the app's asynchronous replies.
 */
public final class TestSupport {
    private static Process gateway;

    private TestSupport() {
    }

    public static synchronized void startGateway() throws Exception {
        if (gateway != null) {
            return;
        }
        List<String> cmd = new ArrayList<>();
        cmd.add(Paths.get(System.getProperty("java.home"), "bin", "java").toString());
        cmd.add("-cp");
        cmd.add(System.getProperty("java.class.path"));
        for (String p : new String[]{"gateway.keystore", "gateway.data", "mqtt.url"}) {
            cmd.add("-D" + p + "=" + System.getProperty(p));
        }
        cmd.add("-Dgateway.exitWithStdin=true");
        cmd.add("gateway.Gateway");
        // the stand-in of the previous test class ends with its JVM
        long free = System.currentTimeMillis() + 10000;
        while (listening() && System.currentTimeMillis() < free) {
            Thread.sleep(100);
        }
        File log = new File("target/gateway/gateway.log");
        gateway = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(log).start();
        Runtime.getRuntime().addShutdownHook(new Thread(gateway::destroy));
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            try (Socket s = new Socket()) {
                s.connect(new InetSocketAddress("127.0.0.1", 443), 500);
                return;
            } catch (Exception e) {
                if (!gateway.isAlive() || System.currentTimeMillis() > end) {
                    throw new IllegalStateException("gateway stand-in did not start; see " + log, e);
                }
                Thread.sleep(100);
            }
        }
    }

    /**
     * FileProvider keeps the roots it read per authority for the life of the process, while
     * Robolectric gives every test new folders: a test that shares files starts with none kept.
     */
    public static void forgetFileProviderRoots() throws ReflectiveOperationException {
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    private static boolean listening() {
        try (Socket s = new Socket()) {
            s.connect(new InetSocketAddress("127.0.0.1", 443), 200);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no reply within 30 s");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Text as the stand-in's PDFs write it: UCS-2, four hex digits a character. */
    public static String hex(String s) {
        StringBuilder b = new StringBuilder();
        for (char c : s.toCharArray()) {
            b.append(String.format("%04X", (int) c));
        }
        return b.toString();
    }
}
