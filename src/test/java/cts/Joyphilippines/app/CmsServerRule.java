package cts.Joyphilippines.app;

import java.io.File;

import org.junit.rules.ExternalResource;

import cms.CmsServer;

/**
 * Starts the backend stand-in (stubs/cms) on a free port of 127.0.0.1 before a test and stops it after;
 * meanwhile the JVM's http/https proxy settings point every URL of the app at it.
 * Use: {@code @Rule public CmsServerRule cms = new CmsServerRule();} (a fresh server, hence fresh data, per test).
 */
public class CmsServerRule extends ExternalResource {
    private static final String[] SCHEMES = {"http", "https"};

    private final File dataDir;
    private final String[] saved = new String[4];
    private CmsServer server;

    /** The sample data, stubs/cms/data. */
    public CmsServerRule() {
        this(new File("stubs/cms/data"));
    }

    public CmsServerRule(File dataDir) {
        this.dataDir = dataDir;
    }

    /** The running server (e.g. {@code cms.server().setPaid(true)}). */
    public CmsServer server() {
        return server;
    }

    @Override
    protected void before() throws Throwable {
        // the build's key store holds the server's key pair and is also the JVM's trust store (surefire argLine)
        server = new CmsServer(dataDir, new File(System.getProperty("javax.net.ssl.trustStore")));
        int port = server.start(0);
        for (int i = 0; i < SCHEMES.length; i++) {
            saved[2 * i] = System.setProperty(SCHEMES[i] + ".proxyHost", "127.0.0.1");
            saved[2 * i + 1] = System.setProperty(SCHEMES[i] + ".proxyPort", String.valueOf(port));
        }
    }

    @Override
    protected void after() {
        // back to the settings from before (surefire's argLine points them at a closed local port)
        for (int i = 0; i < SCHEMES.length; i++) {
            restore(SCHEMES[i] + ".proxyHost", saved[2 * i]);
            restore(SCHEMES[i] + ".proxyPort", saved[2 * i + 1]);
        }
        try {
            server.stop();
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
    }

    private static void restore(String key, String value) {
        if (value == null) {
            System.clearProperty(key);
        } else {
            System.setProperty(key, value);
        }
    }
}
