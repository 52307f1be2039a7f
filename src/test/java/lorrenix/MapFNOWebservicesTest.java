/*
 * Tests of the MapFNO and FNORepository calls that reach the places HTTP API. They run against
 * PlacesApiServer on the port taken from the mapsdk.api.url system property, loaded from
 * stubs/places.json. Before each test place 1 is shown through UnityScene, and the listeners put
 * results or error strings into got. Answers come back asynchronously, so each test awaits a
 * condition before asserting. Product lookups send the matching container ids to Unity's
 * computeTSMAlgorithm and hand Unity's order to the caller.
 */
package lorrenix;

import static lorrenix.UnityScene.await;
import static lorrenix.UnityScene.last;
import static lorrenix.UnityScene.lastOrNull;
import static lorrenix.UnityScene.reply;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import mapsdk.fno.mapsdk.webservices.WebEnvironment;

import org.json.JSONArray;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import placesapi.PlacesApiServer;

@RunWith(RobolectricTestRunner.class)
public class MapFNOWebservicesTest {

    /**
     * Shared by every test, started once and stopped after the class; the last test swaps it out
     * and must start a new one on the same port.
     */
    private static PlacesApiServer api;

    private MapFNO map;
    private final List<Object> got = new ArrayList<>();

    /**
     * What reaches MapFNO.CallbackContainersFromEANS, FNORepository's callback likewise.
     */
    private final MapFNO.CallbackContainersFromEANS containers = new MapFNO.CallbackContainersFromEANS() {
        @Override
        public void onSuccess(ArrayList<Integer> ids) {
            got.add(ids);
        }

        @Override
        public void onError(String message) {
            got.add("error " + message);
        }
    };
    private final MapFNO.CallbackContainerJSONArray products = new MapFNO.CallbackContainerJSONArray() {
        @Override
        public void onSuccess(JSONArray list) {
            got.add(list);
        }

        @Override
        public void onError(String message) {
            // Tags errors by thread, so a failure delivered off the main looper shows up in the
            // message text instead of passing as a normal error.
            got.add((Looper.myLooper() == Looper.getMainLooper() ? "error " : "off the main thread ") + message);
        }
    };

    @BeforeClass
    public static void startApi() throws Exception {
        api = new PlacesApiServer(URI.create(System.getProperty("mapsdk.api.url")).getPort(), new File("stubs/places.json"));
    }

    @AfterClass
    public static void stopApi() {
        api.stop();
    }

    @Before
    public void showPlaceOne() throws ReflectiveOperationException {
        UnityScene.reset();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MapFNO.init("token-ws");
        MapFNO.startModuleMap(activity);
        map = new MapFNO(activity);
        UnityScene.showMap(map, 1);
    }

    @Test
    public void tokenGoesAsBearerOnApiCalls() throws InterruptedException {
        // Calling init again with another token changes the bearer of later calls; the server's
        // log line records the method, path and bearer.
        MapFNO.init("token-j1");
        FNORepository.getTopProducts(1, products);
        await(() -> !got.isEmpty());
        assertTrue(api.printed.contains("GET /Place/1/Product/Random/1 Bearer token-j1"));
    }

    @Test
    public void environmentGivesTheBaseUrlOfApiCalls() throws InterruptedException {
        // PREPROD's url equals the address in the system property, so this test's calls still
        // reach the local server while exercising the environment switch.
        MapFNO.setEnvironmentForAPI(WebEnvironment.PREPROD);
        assertEquals(WebEnvironment.PREPROD.url, MapFNO.getEnvironmentForAPI());
        assertEquals(System.getProperty("mapsdk.api.url"), MapFNO.getEnvironmentForAPI());
        FNORepository.getTopProducts(2, products);
        await(() -> !got.isEmpty());
        assertEquals(2, ((JSONArray) got.get(0)).length());
    }

    @Test
    public void screenshotBecomesABitmapThenAStatisticIsPosted() throws InterruptedException {
        // Unity's screenshot reply becomes a Bitmap, here one pixel wide, and a CLICK_QRCODE
        // statistic for place 1 is then posted; it is awaited because it arrives later.
        map.takeScreenshot(got::add);
        reply("screenshot", "{\"screenshot\":\"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==\"}");
        assertEquals(1, ((Bitmap) got.get(0)).getWidth());
        await(() -> api.printed.contains("statistic for place 1: {\"type\":\"CLICK_QRCODE\"}"));
    }

    @Test
    public void containersForEansComeInUnitysOrder() throws InterruptedException {
        // The three EANs yield two container ids sent to Unity, and the listener gets Unity's
        // order, 7 then 12, as one list.
        map.getProductFromEANs(new ArrayList<>(List.of("3017620422003", "3017620425035", "5449000000996")), containers);
        await(() -> lastOrNull("computeTSMAlgorithm") != null);
        JSONArray sent = last("computeTSMAlgorithm").getJSONObject("value").getJSONArray("ids");
        assertEquals(2, sent.length());
        reply("computeTSMAlgorithm", "{\"ids\":[7,12]}");
        assertEquals(List.of(List.of(7, 12)), got);

        // With no current place after destroyMap, the lookup ends in the listener's error, whose
        // text mentions no such place.
        map.destroyMap();
        map.getProductFromEANs(new ArrayList<>(List.of("3017620422003")), containers);
        await(() -> got.size() == 2);
        assertTrue(got.get(1).toString(), got.get(1).toString().contains("no such place"));
    }

    @Test
    public void containersForReferencesComeInUnitysOrder() throws InterruptedException {
        // References follow the same path as EANs: two container ids go to Unity and the listener
        // gets 21 then 7.
        map.getProductFromReferences(new ArrayList<>(List.of("BREAD-01", "COLA-33")), containers);
        await(() -> lastOrNull("computeTSMAlgorithm") != null);
        assertEquals(2, last("computeTSMAlgorithm").getJSONObject("value").getJSONArray("ids").length());
        reply("computeTSMAlgorithm", "{\"ids\":[21,7]}");
        assertEquals(List.of(List.of(21, 7)), got);
    }

    @Test
    public void topProductsArePickedFromTheCurrentPlace() throws InterruptedException {
        // Three products are asked for place 1, and each returned one must sit in one of its
        // containers, 12, 7 or 21. After destroyMap the same call reports no such place.
        FNORepository.getTopProducts(3, products);
        await(() -> !got.isEmpty());
        JSONArray top = (JSONArray) got.get(0);
        assertEquals(3, top.length());
        for (int i = 0; i < top.length(); i++) {
            assertTrue(List.of(12, 7, 21).contains(top.getJSONObject(i).getInt("idContainer")));
        }

        map.destroyMap();
        FNORepository.getTopProducts(3, products);
        await(() -> got.size() == 2);
        assertTrue(got.get(1).toString(), got.get(1).toString().contains("no such place"));
    }

    @Test
    public void topProductsReadWholeCharactersAndReportFailuresOnTheMainThread() throws Exception {
        // Another server on the API's port: quantity 1 gets a body of two-byte characters longer
        // than one read, any other a 500 without a body.
        String name = "a" + "\u00e9".repeat(3000);
        // Each é is two UTF-8 bytes, so the name matches below only if reading joins bytes into
        // characters correctly across chunk boundaries.
        byte[] body = ("[{\"name\":\"" + name + "\"}]").getBytes(StandardCharsets.UTF_8);
        int port = URI.create(System.getProperty("mapsdk.api.url")).getPort();
        // The shared server is stopped first so the new one can bind the same port.
        api.stop();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            boolean one = exchange.getRequestURI().getPath().endsWith("/1");
            // A length of -1 sends headers with no body for the 500 case.
            exchange.sendResponseHeaders(one ? 200 : 500, one ? body.length : -1);
            exchange.getResponseBody().write(one ? body : new byte[0]);
            exchange.close();
        });
        server.start();
        try {
            FNORepository.getTopProducts(1, products);
            await(() -> got.size() == 1);
            assertEquals(name, ((JSONArray) got.get(0)).getJSONObject(0).getString("name"));
            FNORepository.getTopProducts(2, products);
            await(() -> got.size() == 2);
            // A 500 without a body reaches onError on the main thread as "ERROR (no details)".
            // Once the server is stopped, the failed connection must also end in an error on the
            // main thread.
            assertEquals("error ERROR (no details)", got.get(1));
            server.stop(0);
            FNORepository.getTopProducts(1, products);
            await(() -> got.size() == 3);
            assertTrue(got.get(2).toString(), got.get(2).toString().startsWith("error "));
        } finally {
            server.stop(0);
            // A new server on the same port restores the API for later tests and for stopApi.
            api = new PlacesApiServer(port, new File("stubs/places.json"));
        }
    }
}
