/*
 * Drives the download side of ReactNativeManager against a local MockWebServer and checks both
 * what reaches JavaScript and what lands on disk. The dispatcher serves two fixed pseudo-random
 * bodies, honours Range headers and logs every request in ranges, so a test can prove that a
 * download resumed. Tests start work through manager calls, poll with await, and read results from
 * App.events and from downList.
 */
package com.gartelix.AndroidDownLoad;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Environment;

import com.arialyy.aria.core.Aria;
import com.melvavex.gamebox.App;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("unchecked")
public class DownloadTest {
    private final MockWebServer server = new MockWebServer();
    /**
     * Fixed seeds make the bodies the same on every run, so a saved file can be compared byte for
     * byte with the body that was served.
     */
    private final byte[] first = bytes(300_000, 1);
    private final byte[] second = bytes(200_000, 2);
    /**
     * The dispatcher adds to this list on the server's threads while the test thread reads it,
     * hence a thread-safe list.
     */
    private final List<String> ranges = new CopyOnWriteArrayList<>();
    private App app;
    private String dir;

    private static byte[] bytes(int size, long seed) {
        byte[] data = new byte[size];
        new Random(seed).nextBytes(data);
        return data;
    }

    @Before
    public void setUp() throws Exception {
        // A path containing "first" gets the 300,000-byte body and any other path gets the
        // 200,000-byte one.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                byte[] body = request.getPath().contains("first") ? first : second;
                String range = request.getHeader("Range");
                // For "bytes=120000-" the regex keeps 120000, so the response carries bytes 120000
                // to 299999 of first. With no Range header the start is 0 and the whole body is
                // sent.
                int start = range == null ? 0 : Integer.parseInt(range.replaceAll("bytes=(\\d+)-.*", "$1"));
                MockResponse response = new MockResponse()
                        .setBody(new Buffer().write(body, start, body.length - start))
                        .throttleBody(request.getPath().contains("slow") ? 8 * 1024 : 64 * 1024, 50, TimeUnit.MILLISECONDS);
                // A request without a Range header is logged as "<path> null", which is why the
                // resume check looks for "bytes=".
                ranges.add(request.getPath() + " " + range);
                if (range != null) {
                    // The 206 status and Content-Range are set only for ranged requests, e.g.
                    // "bytes 120000-299999/300000".
                    response.setResponseCode(206).setHeader("Content-Range",
                            "bytes " + start + "-" + (body.length - 1) + "/" + body.length);
                }
                return response;
            }
        });
        // Binds to loopback on port 0, so each test gets a free port and a distinct base URL.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Reports 1,048,576 blocks, all of them free and available, for external storage to any
        // free-space query made during the test.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 20, 1 << 20);
        // The directory that the download code is expected to save into; the assertions below
        // build full paths from it.
        dir = Environment.getExternalStorageDirectory().getPath() + "/sdcard/gameBoxAPK/";
        // Passing null launches the app without an app_param extra.
        app = new App(null);
    }

    @After
    public void tearDown() throws Exception {
        // Aria's queue outlives the test: let it hear of every stop and cancel before the next test.
        await(() -> Aria.download(this).getDGRunningTask() == null && Aria.download(this).getDRunningTask() == null);
        // The server is shut down only after Aria's running tasks have drained, so no task is
        // still fetching from it when it closes.
        server.shutdown();
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getPort() + path;
    }

    /**
     * Polls up to 1000 times with a 20 ms sleep, about 20 s in all, and runs pending main-looper
     * work on each round so that callbacks posted there can fire. The final assertTrue fails the
     * test if the condition never became true.
     */
    private void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Returns the first downUrl event for this url that carries DownloadPath, which is the
     * completion report; progress events lack that key.
     */
    private Map<String, Object> completion(String url) {
        return app.events("downUrl").stream()
                .filter(e -> url.equals(e.get("downUrl")) && e.containsKey("DownloadPath")).findFirst().orElse(null);
    }

    private byte[] saved(String name) throws Exception {
        return Files.readAllBytes(new File(dir + name).toPath());
    }

    /**
     * Calls downList and then reads the newest getDownLoadList event, so each call sees the list
     * as of its own request. Returns null when no entry has this url.
     */
    private Map<String, Object> listed(String url) {
        app.manager.downList();
        List<Map<String, Object>> lists = app.events("getDownLoadList");
        for (Object entry : (List<?>) lists.get(lists.size() - 1).get("LoadList")) {
            if (url.equals(((Map<?, ?>) entry).get("downUrl"))) {
                return (Map<String, Object>) entry;
            }
        }
        return null;
    }

    @Test
    public void androidDownSavesTheFileAndReportsItsPath() throws Exception {
        // The name given here becomes the file name under dir, and the AndroidDown event reports
        // that full path.
        app.manager.androidDown(url("/first.apk"), "one.apk");
        await(() -> !app.events("AndroidDown").isEmpty());
        assertEquals(dir + "one.apk", app.events("AndroidDown").get(0).get("DownloadPath"));
        assertArrayEquals(first, saved("one.apk"));
    }

    @Test
    public void twoGroupsEachSaveUnderTheirNameAndReportTheirOwnFile() throws Exception {
        String one = url("/first.apk?g"), two = url("/second.apk?g");
        // The first group passes its real size and the second passes 0; the percent assertion
        // below shows that the second still reaches 100.
        app.manager.downUrl(one, 0, "a.apk", "ext-a", first.length);
        app.manager.downUrl(two, 0, "b.apk", "ext-b", 0);
        await(() -> completion(one) != null && completion(two) != null);
        assertEquals(dir + "a.apk", completion(one).get("DownloadPath"));
        assertEquals(dir + "b.apk", completion(two).get("DownloadPath"));
        assertEquals(100, completion(two).get("percent"));
        assertArrayEquals(first, saved("a.apk"));
        assertArrayEquals(second, saved("b.apk"));
        // Besides the completions there must also be progress events, which carry no DownloadPath.
        assertTrue(app.events("downUrl").stream().anyMatch(e -> !e.containsKey("DownloadPath")));
    }

    @Test
    public void stoppedGroupReportsItsPercentAndContinuesWhereItStopped() throws Exception {
        String u = url("/slow-first.apk");
        app.manager.downUrl(u, 0, "slow.apk", "ext", 0);
        // Waits until more than 50,000 bytes are on disk, so the stop lands partway through the
        // slow body.
        await(() -> new File(dir + "slow.apk.0.part").length() > 50_000);
        // Code 3 stops the group; the empty name and extend field are not needed for a stop.
        app.manager.downUrl(u, 3, "", "", 0);
        // String.valueOf accepts the state whether it is stored as a number or as a string; the
        // test treats 2 as stopped.
        await(() -> "2".equals(String.valueOf(listed(u).get("state"))));
        // Code 1 asks for the current progress, which arrives as a getCurrentSize event with a
        // percent strictly between 0 and 100.
        app.manager.downUrl(u, 1, "", "", 0);
        int percent = (Integer) app.events("getCurrentSize").get(0).get("percent");
        assertTrue(percent > 0 && percent < 100);
        assertEquals(u, app.events("getCurrentSize").get(0).get("downUrl"));

        // Starting the same url again with code 0 resumes the group rather than restarting it.
        app.manager.downUrl(u, 0, "slow.apk", "ext", 0);
        await(() -> completion(u) != null);
        assertArrayEquals(first, saved("slow.apk"));
        // Proves the resume: some request to this path carried a Range that did not start at byte
        // 0.
        assertTrue(ranges.stream().anyMatch(r -> r.startsWith("/slow-first.apk bytes=") && !r.contains("bytes=0-")));
    }

    @Test
    public void cancelRemovesTheGroup() throws Exception {
        String u = url("/slow-second.apk");
        app.manager.downUrl(u, 0, "cancelled.apk", "ext", 0);
        await(() -> new File(dir + "cancelled.apk.0.part").length() > 0);
        // Code 10 cancels the group; it must then vanish from downList and never report a
        // completion.
        app.manager.downUrl(u, 10, "", "", 0);
        await(() -> listed(u) == null);
        assertNull(completion(u));
    }

    @Test
    public void stopAllTaskStopsGroupsAndSingleFilesKeepingWhatWasDownloaded() throws Exception {
        String group = url("/slow-first.apk?all"), single = url("/slow-second.apk?all");
        app.manager.downUrl(group, 0, "all1.apk", "", 0);
        app.manager.androidDown(single, "all2.apk");
        await(() -> new File(dir + "all1.apk.0.part").length() > 0 && new File(dir + "all2.apk.0.part").length() > 0);
        // stopAllTask must stop the group started by downUrl and the single file started by
        // androidDown alike.
        app.manager.stopAllTask();
        await(() -> "2".equals(String.valueOf(listed(group).get("state")))
                && Aria.download(this).getFirstDownloadEntity(single).getState() == 2);
        // Stopping keeps the partial files on disk, which is what allows a later resume.
        assertTrue(new File(dir + "all1.apk.0.part").length() > 0);
        assertTrue(new File(dir + "all2.apk.0.part").length() > 0);
    }

    @Test
    public void downListListsEachGroupWithItsExtendFieldAndProgress() throws Exception {
        String u = url("/second.apk?list");
        app.manager.downUrl(u, 0, "listed.apk", "{\"id\":7}", 0);
        await(() -> completion(u) != null);
        Map<String, Object> entry = listed(u);
        // The extend field is passed back exactly as given, without being parsed as JSON.
        assertEquals("{\"id\":7}", entry.get("ExtendField"));
        // The Speed field equals the formatted size of the whole 200,000-byte body: 200,000 / 1024
        // = 195.3125, printed as "195.31kb".
        assertEquals("195.31kb", entry.get("Speed"));
        assertEquals(100, entry.get("percent"));
        // After completion the listed state is 1.
        assertEquals(1, entry.get("state"));
    }

    @Test
    public void fileIsExistsTellsADownloadedNameFromAnother() throws Exception {
        app.manager.androidDown(url("/second.apk"), "here.apk");
        await(() -> !app.events("AndroidDown").isEmpty());
        List<Object> answers = new ArrayList<>();
        // The callback's first argument is a one-entry map, keyed fileIsExists, that holds the
        // boolean answer.
        app.manager.fileIsExists("here.apk", args -> answers.add(args[0]));
        app.manager.fileIsExists("never.apk", args -> answers.add(args[0]));
        assertEquals(Arrays.asList(Collections.singletonMap("fileIsExists", true),
                Collections.singletonMap("fileIsExists", false)), answers);
    }

    @Test
    public void formatFileSizeStepsBy1024() {
        // Values below 1024 keep the "b" unit with one decimal place, while larger ones divide by
        // 1024 per step with two decimals; for example 1536 / 1024 = 1.5 gives "1.50kb".
        assertEquals("512.0b", AndroidDownLoadList.formatFileSize(512));
        assertEquals("1.50kb", AndroidDownLoadList.formatFileSize(1536));
        assertEquals("1.50mb", AndroidDownLoadList.formatFileSize(1572864));
        assertEquals("1.50gb", AndroidDownLoadList.formatFileSize(1.5 * (1L << 30)));
        assertEquals("2.00tb", AndroidDownLoadList.formatFileSize(2.0 * (1L << 40)));
        // A negative size gives "0kb" rather than a negative value.
        assertEquals("0kb", AndroidDownLoadList.formatFileSize(-1));
    }
}
