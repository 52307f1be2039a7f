package example;

import static lorrenix.UnityScene.await;
import static lorrenix.UnityScene.lastOrNull;
import static lorrenix.UnityScene.reply;
import static lorrenix.UnityScene.send;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import lorrenix.UnityScene;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import placesapi.PlacesApiServer;

/**
 * Runs the example app: an app shows a map and finds its products. It starts the places API
 * stand-in, launches the example's activity and plays the Unity scene's side, then prints what the
 * example logged.
 */
@RunWith(RobolectricTestRunner.class)
public class MapExampleTest {

    @Test
    public void appShowsAMapAndFindsItsProducts() throws Exception {
        PlacesApiServer api = new PlacesApiServer(URI.create(System.getProperty("mapsdk.api.url")).getPort(), new File("stubs/places.json"));
        List<String> logged = new ArrayList<>();
        try {
            UnityScene.reset();
            Robolectric.buildActivity(MapExampleActivity.class).setup();
            send("{\"event\":\"onUnityReady\",\"unity_callback_id\":1}");
            reply("onUnityReady", "{}");
            reply("displayMapWithId", "{}");
            await(() -> lastOrNull("computeTSMAlgorithm") != null);
            reply("computeTSMAlgorithm", "{\"ids\":[21,7,12]}");
        } finally {
            api.stop();
        }
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MapExample")) {
            System.out.println("example: " + item.msg);
            logged.add(item.msg);
        }
        assertEquals(List.of("map of place 1 is ready", "containers to visit, in order: [21, 7, 12]"), logged);
    }
}
