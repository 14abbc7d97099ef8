// Stand-in: the TLS certificate of the stand-in servers (backend, IM). It is made once per JVM when
// the first server starts (keytool, RSA, every name in stubs/hosts as a subject alternative name),
// and written as the only entry of the trust store that -Djavax.net.ssl.trustStore names, so the
// app's own clients trust it through the JVM's default trust setting. Call serverContext() before
// any TLS client runs in the JVM.
package stubs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubTls {

    private static final String KEY = "stubs.tls.keystore";
    private static final char[] PASS = "stubs-tls".toCharArray();

    private StubTls() {
    }

    /** A server-side TLS context holding the stand-ins' key. */
    public static synchronized SSLContext serverContext() throws Exception {
        // Kept in the system properties so that every Robolectric sandbox of this JVM serves the
        // same key that the trust store holds.
        KeyStore keys = (KeyStore) System.getProperties().get(KEY);
        if (keys == null) {
            keys = makeKeyStore();
            writeTrustStore(keys);
            System.getProperties().put(KEY, keys);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, PASS);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    /** The stubs/ folder: -Dstubs.dir, else ./stubs. */
    public static File stubsDir() {
        return new File(System.getProperty("stubs.dir", "stubs"));
    }

    private static KeyStore makeKeyStore() throws Exception {
        Set<String> names = new LinkedHashSet<>();
        for (String line : Files.readAllLines(new File(stubsDir(), "hosts").toPath(), StandardCharsets.UTF_8)) {
            String[] parts = line.trim().split("\\s+");
            if (parts.length < 2 || parts[0].startsWith("#")) continue;
            for (int i = 1; i < parts.length; i++) names.add("dns:" + parts[i]);
        }
        File file = File.createTempFile("stubs-key", ".p12");
        file.delete();
        try {
            Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool",
                    "-genkeypair", "-alias", "stubs", "-keyalg", "RSA", "-keysize", "2048", "-validity", "30",
                    "-dname", "CN=stand-in servers", "-ext", "SAN=" + String.join(",", names),
                    "-storetype", "PKCS12", "-keystore", file.getPath(),
                    "-storepass", new String(PASS), "-keypass", new String(PASS))
                    .redirectErrorStream(true).start();
            String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            if (p.waitFor() != 0) throw new IllegalStateException("keytool: " + out);
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(file)) {
                keys.load(in, PASS);
            }
            return keys;
        } finally {
            file.delete();
        }
    }

    private static void writeTrustStore(KeyStore keys) throws Exception {
        String path = System.getProperty("javax.net.ssl.trustStore");
        if (path == null) throw new IllegalStateException("-Djavax.net.ssl.trustStore is not set");
        KeyStore trust = KeyStore.getInstance(System.getProperty("javax.net.ssl.trustStoreType", "PKCS12"));
        trust.load(null, null);
        trust.setCertificateEntry("stubs", keys.getCertificate("stubs"));
        File file = new File(path);
        if (file.getParentFile() != null) file.getParentFile().mkdirs();
        String pass = System.getProperty("javax.net.ssl.trustStorePassword", "");
        try (OutputStream out = new FileOutputStream(file)) {
            trust.store(out, pass.toCharArray());
        }
    }
}
