/*
 * Checks the cache helpers of ReactNativeManager. The HTTP cache size is compared with the cache
 * of the shared OkHttp client, and the image cache size with what was written into the main and
 * small-image disk caches. After clearing, each size must read zero and the HTTP client must still
 * serve requests.
 */
package com.gartelix.Reactnative;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.cache.common.WriterCallback;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.react.bridge.Promise;
import com.facebook.react.modules.network.OkHttpClientProvider;
import com.melvavex.gamebox.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class CacheTest {
    private final App app = new App(null);

    /**
     * Expects the method to resolve its promise before returning; otherwise values.get(0) throws.
     * A reject is turned into an AssertionError, which fails the test.
     */
    private static Object resolved(Consumer<Promise> method) {
        List<Object> values = new ArrayList<>();
        method.accept(new Promise() {
            public void resolve(Object value) {
                values.add(value);
            }

            public void reject(Throwable throwable) {
                throw new AssertionError(throwable);
            }
        });
        return values.get(0);
    }

    private static String get(MockWebServer server, String path) throws Exception {
        Request request = new Request.Builder().url(server.url(path)).build();
        // Goes through the same shared client whose cache the manager measures, so these responses
        // land in that cache.
        try (Response response = OkHttpClientProvider.getOkHttpClient().newCall(request).execute()) {
            return response.body().string();
        }
    }

    @Test
    public void httpCacheSizeFollowsCachedResponsesAndClearingKeepsTheClientWorking() throws Exception {
        MockWebServer server = new MockWebServer();
        for (int i = 0; i < 3; i++) {
            // max-age=600 makes every response cacheable; the three bodies differ so that the test
            // can tell a cached answer from a fresh one.
            server.enqueue(new MockResponse().setHeader("Cache-Control", "max-age=600").setBody("body-" + i));
        }
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        get(server, "/a");
        get(server, "/b");
        // The size comes back as a Double, and it must equal the client cache's own count exactly.
        double size = (Double) resolved(app.manager::getHttpCacheSize);
        assertTrue(size > 0);
        assertEquals((double) OkHttpClientProvider.getOkHttpClient().cache().size(), size, 0);

        assertNull(resolved(app.manager::clearCache));
        assertEquals(0.0, resolved(app.manager::getHttpCacheSize));
        // /a first got body-0 from the server. Getting body-2 now shows that the cache really was
        // emptied, and that the client still works after clearing.
        assertEquals("body-2", get(server, "/a"));
        server.shutdown();
    }

    @Test
    public void imageCacheSizeCountsBothDiskCachesOnceAndClearingEmptiesThem() throws Exception {
        ImagePipelineFactory images = ImagePipelineFactory.getInstance();
        WriterCallback kilobyte = os -> os.write(new byte[1000]);
        WriterCallback small = os -> os.write(new byte[300]);
        // The main cache gets 1000 bytes and the small-image cache gets 300.
        images.getMainFileCache().insert(new SimpleCacheKey("big"), kilobyte);
        images.getSmallImageFileCache().insert(new SimpleCacheKey("small"), small);

        // 1000 + 300 = 1300 shows that both disk caches are counted and neither is counted twice.
        assertEquals(1300.0, resolved(app.manager::getImageCacheSize));
        assertNull(resolved(app.manager::clearImageCache));
        assertEquals(0.0, resolved(app.manager::getImageCacheSize));
    }
}
