/*
 * Checks the download rules against a local HTTP server on a free loopback port. FileFinder's
 * lookups under the cache's vidya_ folder are tested, and so is DownloadFileAsync: it writes a
 * served body into a sub-folder, opens the file through the app's provider, and refuses cut-off
 * transfers and names that leave their folder. setUp stores a signed-in profile, starts the server
 * and makes AsyncTask work run inline, so each download is finished once download() idles the main
 * looper. The server records every path it serves in served, which lets a test count requests and
 * tell a reused file from a fresh download.
 */
package com.seldavio.parents.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.core.app.NotificationCompat;

import com.google.gson.JsonParser;
import com.seldavio.parents.jobs.JobTestBase;
import com.seldavio.parents.util.DownloadFileAsync;
import com.seldavio.parents.util.FileFinder;
import com.seldavio.parents.util.Util;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Where FileFinder looks and DownloadFileAsync writes: the cache's vidya_ folder and its sub-folders. */
@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Root that both FileFinder and DownloadFileAsync work under; the tests build expected paths
     * from it.
     */
    private final File vidya = new File(app.getCacheDir(), "vidya_");
    /**
     * Request paths in arrival order, added on the server's thread.
     */
    private final List<String> served = new ArrayList<>();
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        JobTestBase.installProviders();
        // FileFinder reads the signed-in pupil first
        Util.writeObject(app, "profiles", JsonParser.parseString("{\"K\":{\"authorization_key\":\"K\",\"admission_no\":\"A1\"}}"));
        // The key matches the authorization_key of the profile just written, so that profile is
        // the signed-in one.
        Util.setAuthorizationKey(app, "K");
        // Port 0 lets the system pick a free port; download() reads it back through getAddress().
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            served.add(exchange.getRequestURI().getPath());
            byte[] body = "PDF-1".getBytes(StandardCharsets.UTF_8);
            // Any path containing "Cut" takes this branch, which is why downloadCutOffKeepsNoFile
            // names its file "Cut Plan.pdf".
            if (exchange.getRequestURI().getPath().contains("Cut")) {
                // the connection drops after the first bytes
                exchange.sendResponseHeaders(200, 0);
                exchange.getResponseBody().write(body);
                exchange.getResponseBody().flush();
                // Throwing from the handler ends the exchange before the closing chunk, so the
                // client's read fails after the first bytes.
                throw new IOException("connection lost");
            }
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // Background work now runs on the calling thread and is done when execute returns; what
        // the task posts to the main looper still waits for download() to idle it.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void tearDown() {
        // stop(0) closes at once instead of waiting on open exchanges.
        server.stop(0);
    }

    /**
     * Creates missing parent folders, then an empty file; createNewFile leaves a file that already
     * exists as it is.
     */
    private static File touch(File dir, String name) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        file.createNewFile();
        return file;
    }

    @Test
    public void fileFinderLooksInTheFolderGiven() throws Exception {
        touch(new File(vidya, "Circulars"), "notice.v2.pdf");
        touch(vidya, "plan.pdf");
        assertTrue(FileFinder.findFile(app, "notice.v2.pdf", 12L, "Circulars"));
        // notice.v2.pdf sits only in Circulars, so naming another folder, or none, does not find
        // it.
        assertFalse(FileFinder.findFile(app, "notice.v2.pdf", "AcademicFiles"));
        assertFalse(FileFinder.findFile(app, "notice.v2.pdf"));
        // plan.pdf sits in vidya_ itself, found both with an empty folder name and through the
        // overload that takes no folder.
        assertTrue(FileFinder.findFile(app, "plan.pdf", ""));
        assertTrue(FileFinder.findFile(app, "plan.pdf", 3L));
    }

    private Intent download(Activity activity, String name, String folder) {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(app, "downloads")
                .setSmallIcon(android.R.drawable.stat_sys_download);
        new DownloadFileAsync(activity, name, "application/pdf", manager, builder, 1, 9L, folder)
                .execute("http://127.0.0.1:" + server.getAddress().getPort() + "/files/" + name);
        // Runs what the task posted to the main thread, such as its toast and the viewer start,
        // before the result is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Null when the task started no activity, as after a failed download.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void downloadWritesIntoItsFolderOnceAndOpensIt() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Intent viewer = download(activity, "Term Plan.pdf", "Syllabus");
        // The path reaches the server decoded, space included, so the name arrives unchanged.
        assertEquals("/files/Term Plan.pdf", served.get(0));
        // Kept as a count to compare against later, not assumed to be one.
        int requests = served.size(); // the task opens two connections
        File file = new File(vidya, "Syllabus/Term Plan.pdf");
        assertEquals("PDF-1", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        assertEquals("File Downloaded", ShadowToast.getTextOfLatestToast());
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("application/pdf", viewer.getType());
        // The viewer gets a content URI from the app's provider, not a file path.
        assertEquals("com.seldavio.parents.provider", viewer.getData().getAuthority());
        // a file already there opens without a second download and stays
        viewer = download(activity, "Term Plan.pdf", "Syllabus");
        // No new request reached the server, so the file already on disk was opened as it stood.
        assertEquals(requests, served.size());
        assertEquals("com.seldavio.parents.provider", viewer.getData().getAuthority());
        assertTrue(file.exists());
    }

    @Test
    public void downloadCutOffKeepsNoFile() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals(null, download(activity, "Cut Plan.pdf", "Syllabus"));
        // The partial body is not left on disk.
        assertFalse(new File(vidya, "Syllabus/Cut Plan.pdf").exists());
        assertEquals("Please try later", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void downloadRefusesANameLeavingItsFolder() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Resolved against Syllabus, this name would land in vidya_ itself; the task must write
        // nothing there and fail as a cut download does.
        Intent viewer = download(activity, "../escape.pdf", "Syllabus");
        assertEquals(null, viewer);
        assertFalse(new File(vidya, "escape.pdf").exists());
        assertEquals("Please try later", ShadowToast.getTextOfLatestToast());
    }
}
