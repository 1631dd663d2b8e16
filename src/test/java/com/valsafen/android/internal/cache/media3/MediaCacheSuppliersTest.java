/*
 * Runs cache downloads against a local HTTP server and then reads the stored files back.
 * CacheRequestSupplier fetches through a MediaCacheDownloader, and MediaCacheSupplier reads back
 * through a MediaCacheLoader. The int argument selects a single record or a list. The downloader
 * keeps track of which requests are already fetched across suppliers, so calls must follow the
 * shown order.
 */
package com.valsafen.android.internal.cache.media3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.sun.net.httpserver.HttpServer;
import com.valsafen.android.internal.cache.model.CacheFileModel;
import com.valsafen.android.internal.cache.model.CacheRequestModel;
import com.valsafen.android.internal.cache.model.collection.CacheKeyCondition;
import com.valsafen.android.internal.network.NetworkClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class MediaCacheSuppliersTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private HttpServer server;
    private final NetworkClient client = new NetworkClient();

    @Before
    public void startServer() throws Exception {
        // Port 0 picks a free port, which request() reads back; a backlog of 0 uses the system
        // default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // The body is "data" followed by the path, so stored bytes show which URL they came
            // from, for example "/b" gives "data/b".
            byte[] body = ("data" + path).getBytes(StandardCharsets.UTF_8);
            // Only "/missing" gets a 404, and its body is still sent.
            exchange.sendResponseHeaders(path.equals("/missing") ? 404 : 200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private CacheRequestModel request(String key) {
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/" + key;
        // The key is also the URL path.
        return new CacheRequestModel(key, "item", "w", url, 0, 0, 1);
    }

    @Test
    public void fetchesOneThenAllAndLoadsThemBack() throws Exception {
        File folder = new File(tmp.getRoot(), "cache");
        MediaCacheDownloader downloader = new MediaCacheDownloader(folder, List.of(request("a"), request("b"), request("c")));

        // Mode 0 fetches just the next request, "a", as one record and writes one file.
        CacheFileModel first = (CacheFileModel) new CacheRequestSupplier(downloader, client, 0).invoke();
        assertEquals("a", first.key);
        assertEquals(1, folder.list().length);
        // Mode 1 fetches the rest, "b" and "c", as a list. Nothing remains after that, so another
        // mode 0 call returns null.
        assertEquals(2, ((List<?>) new CacheRequestSupplier(downloader, client, 1).invoke()).size());
        assertNull(new CacheRequestSupplier(downloader, client, 0).invoke());

        // An extra subdirectory must not show up as a record.
        new File(folder, "sub").mkdir();
        // A kind 1 key condition matches file records, and mode 0 returns the single match.
        CacheFileModel b = (CacheFileModel) new MediaCacheSupplier(new MediaCacheLoader(folder, new CacheKeyCondition("b", 1)), 0).invoke();
        assertEquals("data/b", new String(Files.readAllBytes(b.file.toPath()), StandardCharsets.UTF_8));
        List<String> keys = new ArrayList<>();
        for (Object record : (List<?>) new MediaCacheSupplier(new MediaCacheLoader(folder, record -> true), 1).invoke()) {
            keys.add(((CacheFileModel) record).key);
        }
        // Loading everything gives exactly the three downloaded keys, in order, and skips "sub".
        assertEquals(List.of("a", "b", "c"), keys);
    }

    /**
     * Two keys with the same last path segment, "seg1.ts", must get two separate files. Loading
     * movieB's key must return movieB's bytes, not movieA's.
     */
    @Test
    public void keysOfOneFileNameKeepTheirOwnFiles() throws Exception {
        File folder = new File(tmp.getRoot(), "cache");
        new CacheRequestSupplier(new MediaCacheDownloader(folder, List.of(request("movieA/seg1.ts"), request("movieB/seg1.ts"))), client, 1).invoke();
        assertEquals(2, folder.list().length);
        CacheFileModel b = (CacheFileModel) new MediaCacheSupplier(new MediaCacheLoader(folder, new CacheKeyCondition("movieB/seg1.ts", 1)), 0).invoke();
        assertEquals("data/movieB/seg1.ts", new String(Files.readAllBytes(b.file.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void failedFetchStoresNothing() {
        File folder = new File(tmp.getRoot(), "cache");
        MediaCacheDownloader downloader = new MediaCacheDownloader(folder, List.of(request("missing")));
        // The 404 surfaces as UncheckedIOException, and no file is left under the key.
        assertThrows(UncheckedIOException.class, () -> new CacheRequestSupplier(downloader, client, 1).invoke());
        assertFalse(new File(folder, "missing").exists());
    }
}
