/*
 * Checks that the app, once started under Robolectric, runs a local HTTP server on the loopback
 * address that serves a downloaded file by its absolute path.
 */
package kr.co.ixtevio.lib.zonedrm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import kr.ixtevio.lib.zoneplayer.IMGApplication;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LibZoneDRMTest {

    @Test
    public void theAppStartsTheHttpdForDownloadedFiles() throws Exception {
        assertTrue(IMGApplication.mZoneHttpDStart);
        // A temporary file with ten known bytes stands in for a downloaded movie.
        File movie = Files.createTempFile("zonedrm", ".mp4").toFile();
        Files.write(movie.toPath(), "0123456789".getBytes(StandardCharsets.UTF_8));

        // The request path is the file's absolute path as it stands, so the test expects the
        // server to map paths straight onto the file system.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + IMGApplication.mZoneHttpDPort + movie.getPath()).openConnection();
        try (InputStream in = c.getInputStream()) {
            // The whole body must match, so ten bytes written come back as ten bytes.
            assertEquals("0123456789", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }
}
