/*
 * Robolectric tests of how MapFNO talks to the Unity player through UnityScene. send plays a
 * message coming from Unity, reply answers the latest request of a named event, and assertSent and
 * last read what MapFNO sent. Each test starts from a reset scene, a fresh activity, token and
 * module, so the onUnityReady handshake has not happened unless the test performs it.
 * displayMapWithId waits for that handshake, while the other commands are checked as sent right
 * away. Most tests pair a call with the event name and JSON value it sends, and check that Unity's
 * reply reaches the listener, parsed into model objects where the callback is typed.
 */
package lorrenix;

import static lorrenix.UnityScene.assertSent;
import static lorrenix.UnityScene.last;
import static lorrenix.UnityScene.lastOrNull;
import static lorrenix.UnityScene.reply;
import static lorrenix.UnityScene.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import mapsdk.fno.mapsdk.managers.UnityManager;
import mapsdk.fno.mapsdk.models.Filter;
import mapsdk.fno.mapsdk.models.ItineraryDetail;
import mapsdk.fno.mapsdk.models.JsonLightWayPoint;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MapFNOUnityTest {

    private Activity activity;
    private MapFNO map;
    /**
     * Collects whatever the listeners receive in arrival order, which is why tests index into it
     * or compare its printed form.
     */
    private final List<Object> got = new ArrayList<>();

    @Before
    public void startMap() throws ReflectiveOperationException {
        // Resetting clears sent messages and handshake state left by an earlier test; init and
        // startModuleMap then run before the view is built, as in the app.
        UnityScene.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        MapFNO.init("token-3");
        MapFNO.startModuleMap(activity);
        map = new MapFNO(activity);
    }

    @Test
    public void startHandsTokenAndUrlToUnityAndTheMapIsReadyOnlyOnItsReply() {
        assertNotNull(MapFNO.getPlayerInstance());
        assertSame(MapFNO.getPlayerInstance(), MapFNO.getUnityPlayer());
        // Unity opens with onUnityReady and a callback id. MapFNO's answer echoes id 7 and carries
        // the token and the current API base URL under value.
        send("{\"event\":\"onUnityReady\",\"unity_callback_id\":7}");
        JSONObject handshake = last("onUnityReady");
        assertEquals(7, handshake.getInt("unity_callback_id"));
        assertEquals("token-3", handshake.getJSONObject("value").getString("token"));
        assertEquals(MapFNO.getEnvironmentForAPI(), handshake.getJSONObject("value").getString("urlBaseApi"));

        // Before Unity replies to the handshake the map request is only held. The reply releases
        // it, and force defaults to false in this two-argument form.
        map.displayMapWithId(4, () -> { });
        assertNull(lastOrNull("displayMapWithId"));
        reply("onUnityReady", "{}");
        assertSent("displayMapWithId", "{\"id_map\":4,\"force\":false}");
    }

    @Test
    public void mapViewShowsThePlayerAndPassesLifecycleAndTouchesOn() {
        // Setting the map as content lays it out, and idling lets the player view be attached as a
        // match-parent child whose measured size equals the map's.
        activity.setContentView(map);
        UnityScene.idle();
        View player = MapFNO.getUnityPlayer().getView();
        assertSame(map, player.getParent());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, player.getLayoutParams().width);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, player.getLayoutParams().height);
        assertTrue(map.getWidth() > 0);
        assertEquals(map.getWidth(), player.getWidth());
        assertEquals(map.getHeight(), player.getHeight());

        // Clearing the log first leaves only what was forwarded to the player, in call order:
        // pause, resume, focus lost, the touch with action 0 (ACTION_DOWN), then destroy.
        ShadowLog.clear();
        map.onPause();
        map.onResume();
        map.onWindowFocusChanged(false);
        long now = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        map.onDestroy();
        List<String> told = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnityPlayer")) {
            told.add(item.msg);
        }
        assertEquals(List.of("pause", "resume", "windowFocusChanged false", "onTouchEvent 0", "destroy"), told);
    }

    @Test
    public void displayMapWaitsForTheHandshakeThenAnswersTheSameIdAtOnce() {
        // A forced request is held until the handshake and then sent with force true. The listener
        // fires only on Unity's reply, which also makes 5 the current place.
        map.displayMapWithId(5, true, () -> got.add("ready"));
        assertNull(lastOrNull("displayMapWithId"));
        UnityScene.handshake();
        assertSent("displayMapWithId", "{\"id_map\":5,\"force\":true}");
        assertTrue(got.isEmpty());
        reply("displayMapWithId", "{}");
        assertEquals(List.of("ready"), got);
        assertEquals(Integer.valueOf(5), MapFNO.getCurrentIdPlace());

        // Clearing the sent messages lets the null check below show that asking again for the
        // current place answers the listener at once without sending anything.
        com.unity3d.player.UnityPlayer.SENT_MESSAGES.clear();
        map.displayMapWithId(5, () -> got.add("again"));
        assertEquals(List.of("ready", "again"), got);
        assertNull(lastOrNull("displayMapWithId"));
    }

    @Test
    public void destroyMapForgetsThePlaceAndTellsUnity() {
        // Shows place 6 first, so there is a current place for destroyMap to clear.
        UnityScene.showMap(map, 6);
        map.destroyMap();
        assertNull(MapFNO.getCurrentIdPlace());
        assertSent("destroyMap", "{}");
    }

    @Test
    public void anyEventReachesUnityAndItsReplyTheListener() {
        // Any event name goes out unchanged with its value, and the JSON of Unity's reply is
        // handed to the listener.
        map.sendEvent("customEvent", new JSONObject().put("a", 1), got::add);
        assertSent("customEvent", "{\"a\":1}");
        reply("customEvent", "{\"b\":2}");
        assertEquals("{\"b\":2}", got.get(0).toString());
    }

    @Test
    public void itineraryCommands() {
        // The three overloads add fields in turn: only the target, then id_start, then hideFloors.
        // The single reply below adds exactly one entry to got.
        map.setItineraryToEntityWithId(9, got::add);
        assertSent("setItineraryToEntityWithId", "{\"id_entity\":9}");
        map.setItineraryToEntityWithId(2, 9, got::add);
        assertSent("setItineraryToEntityWithId", "{\"id_start\":2,\"id_entity\":9}");
        map.setItineraryToEntityWithId(2, 9, true, got::add);
        assertSent("setItineraryToEntityWithId", "{\"id_start\":2,\"id_entity\":9,\"hideFloors\":true}");
        reply("setItineraryToEntityWithId", "{\"length\":12}");
        assertEquals("{\"length\":12}", got.get(0).toString());

        // Turning the view on sends setItineraryView without a value and setMoveFpsToTarget with
        // the state.
        map.toogleItineraryView(true);
        assertSent("setItineraryView", null);
        assertSent("setMoveFpsToTarget", "{\"state\":true}");
        map.clearItinerary();
        assertSent("clearItinerary", null);

        // The details reply becomes ItineraryDetail objects: description, distance and floor map
        // directly, and the direction and relativePosition vectors are split into per-axis
        // getters, e.g. z of -1 and 4 here.
        map.getItineraryDetails(details -> got.addAll(details));
        reply("getItineraryDetails", "{\"details\":[{\"description\":\"Turn left\",\"distance\":3.5,\"floor\":1,"
                + "\"direction\":{\"x\":1,\"y\":0,\"z\":-1},\"relativePosition\":{\"x\":2,\"y\":0,\"z\":4}}]}");
        ItineraryDetail step = (ItineraryDetail) got.get(1);
        assertEquals("Turn left", step.getDescription());
        assertEquals(3.5, step.getDistance(), 0);
        assertEquals(1, step.getFloor(), 0);
        assertEquals(-1, step.getDirectionZ(), 0);
        assertEquals(4, step.getRelativePositionZ(), 0);
    }

    @Test
    public void containerCommands() {
        // Outlines are tagged with the category "outlined", which clearOutlineContainer then
        // clears by category, not by container.
        map.setOutlineContainer(true, "c1");
        assertSent("setOutlineContainer", "{\"state\":true,\"id_container\":\"c1\",\"outline_category\":\"outlined\"}");
        map.clearOutlineContainer();
        assertSent("clearOutlineByCategory", "{\"outline_category\":\"outlined\"}");
        map.setContainerColor("#FF0000", "c1");
        assertSent("setContainerColor", "{\"color\":\"#FF0000\",\"container\":\"c1\"}");
        map.zoomOnContainer("c1");
        assertSent("zoomOnContainer", "{\"id_container\":\"c1\"}");
    }

    @Test
    public void zoomMovesUnitysZoomByATenthWithinZeroAndOne() {
        map.zoomIn();
        assertSent("getZoom", "{}");
        reply("getZoom", "{\"zoomValue\":0.5}");
        assertEquals(0.6, last("setZoom").getJSONObject("value").getDouble("zoomValue"), 1e-6);
        map.zoomOut();
        reply("getZoom", "{\"zoomValue\":0.5}");
        assertEquals(0.4, last("setZoom").getJSONObject("value").getDouble("zoomValue"), 1e-6);
        map.zoomIn();
        reply("getZoom", "{\"zoomValue\":0.95}");
        assertEquals(1, last("setZoom").getJSONObject("value").getDouble("zoomValue"), 0);
        map.zoomOut();
        reply("getZoom", "{\"zoomValue\":0.05}");
        assertEquals(0, last("setZoom").getJSONObject("value").getDouble("zoomValue"), 0);

        // The query without a value still gets Unity's reply.
        UnityManager.getInstance().sendEventToUnity(UnityManager.EVENT_TO_UNITY.getZoom, (data, callback) -> got.add(data));
        assertSent("getZoom", null);
        reply("getZoom", "{\"zoomValue\":0.3}");
        assertEquals("[{\"zoomValue\":0.3}]", got.toString());
    }

    @Test
    public void cameraCommands() {
        // The ITINERARY2D option goes out as the number 5; startCameraRotation sends two events,
        // the start with an empty value and the speed.
        map.setCameraPerspective(UnityManager.CAMERA_VIEW_OPTIONS.ITINERARY2D);
        assertSent("setCameraView", "{\"cameraView\":5}");
        map.startCameraRotation(2);
        assertSent("startCameraRotation", "{}");
        assertSent("setRotationSpeed", "{\"speedValue\":2}");
        map.stopCameraRotation();
        assertSent("stopCameraRotation", "{}");
        map.enableFreePlanarMovement(true);
        assertSent("enableFreePlanarMovement", "{\"state\":true}");
    }

    @Test
    public void touchEventsFromUnityReachTheirListeners() {
        // Enabling the listener tells Unity with state true. The click and floor events then
        // arrive unprompted and are routed by event name to the listener stored for each, which
        // receives the event's value object.
        map.setMouseListener(true, value -> got.add("container " + value));
        assertSent("setMouseListener", "{\"state\":true}");
        map.setMouseClickOutOfContainer(value -> got.add("out " + value));
        map.setFloorSelectedListener(value -> got.add("floor " + value));
        send("{\"event\":\"mouseClickContainer\",\"value\":{\"id\":4}}");
        send("{\"event\":\"mouseClickOutOfContainer\",\"value\":{\"x\":1}}");
        send("{\"event\":\"FloorSelected\",\"value\":{\"floor\":2}}");
        assertEquals(List.of("container {\"id\":4}", "out {\"x\":1}", "floor {\"floor\":2}"), got);
        // The overload without a listener still sends the state, here false.
        map.setMouseListener(false);
        assertSent("setMouseListener", "{\"state\":false}");
    }

    @Test
    public void waypointCommands() {
        map.showAllWaypoints();
        assertSent("showAllWaypoints", "{}");
        map.hideAllWaypoints();
        assertSent("hideAllWaypoints", "{}");
        // The icon URL's slashes are escaped in the sent JSON, as org.json's JSONObject does. The
        // temporary waypoint nests latitude and longitude under position and keeps all coordinates
        // as strings.
        map.insertWaypointInContainer("Exit", "https://icons/exit.png", 12, got::add);
        assertSent("insertWaypointInContainer", "{\"name\":\"Exit\",\"icon\":\"https:\\/\\/icons\\/exit.png\",\"id_container\":12}");
        reply("insertWaypointInContainer", "{\"id\":3}");
        map.removeWaypoint(3);
        assertSent("removeWaypoint", "{\"id\":3}");
        map.insertTemporaryWaypoint("Me", "https://icons/me.png", "48.8", "2.3", "1", got::add);
        assertSent("insertTemporaryWaypoint", "{\"label\":\"Me\",\"url_icon\":\"https:\\/\\/icons\\/me.png\",\"floor\":\"1\","
                + "\"position\":{\"latitude\":\"48.8\",\"longitude\":\"2.3\"}}");
        reply("insertTemporaryWaypoint", "{\"id\":4}");
        assertEquals("[{\"id\":3}, {\"id\":4}]", got.toString());

        MapFNO.CallbackWaypoints listener = new MapFNO.CallbackWaypoints() {
            @Override
            public void onSuccess(ArrayList<JsonLightWayPoint> lightWayPoints) {
                got.addAll(lightWayPoints);
            }

            @Override
            public void onFailure(String message) {
                got.add("failure");
            }
        };
        // The reply's waypoints array becomes JsonLightWayPoint objects with their nested icons. A
        // reply without that key, as at the second call, goes to onFailure instead.
        map.getWaypoints(listener);
        reply("getWaypoints", "{\"waypoints\":[{\"id\":\"w1\",\"name\":\"Exit\",\"idContainer\":\"12\","
                + "\"icon\":{\"id\":\"i1\",\"name\":\"exit\",\"urlIcon\":\"https://icons/exit.png\"}}]}");
        JsonLightWayPoint waypoint = (JsonLightWayPoint) got.get(2);
        assertEquals("w1 Exit 12", waypoint.getId() + " " + waypoint.getName() + " " + waypoint.getIdContainer());
        assertEquals("i1 exit https://icons/exit.png", waypoint.getIcon().getId() + " " + waypoint.getIcon().getName() + " " + waypoint.getIcon().getUrlIcon());
        map.getWaypoints(listener);
        reply("getWaypoints", "{\"points\":[]}");
        assertEquals("failure", got.get(3));
    }

    @Test
    public void recordingCommands() {
        // Each recording and heat map command sends its event with an empty object as value.
        map.startPositionRecord();
        assertSent("startPositionRecord", "{}");
        map.endPositionRecord();
        assertSent("endPositionRecord", "{}");
        map.hideHeatMap();
        assertSent("hideHeatMap", "{}");
    }

    @Test
    public void magneticGeolocalizationCommands() {
        map.enableMagneticGeolocalization();
        assertSent("enableMagneticGeolocalization", "{}");
        map.disableMagneticGeolocalization();
        assertSent("disableMagneticGeolocalization", "{}");
        // The first two replies are reduced to their single value, the enabled flag and the delay,
        // while calibration and sensor data reach their listeners in a form that prints as the
        // JSON Unity sent.
        map.isMagneticGeolocalizationActive(got::add);
        reply("isMagneticGeolocalizationActive", "{\"enabled\":true}");
        map.getTCPServerDelay(got::add);
        reply("getTCPServerDelay", "{\"delay\":0.25}");
        map.getCalibrationData(got::add);
        reply("getCalibrationData", "{\"gyro\":{\"x\":1}}");
        map.getSensorData(got::add);
        reply("getSensorData", "{\"position\":{\"x\":2}}");
        assertEquals("[true, 0.25, {\"gyro\":{\"x\":1}}, {\"position\":{\"x\":2}}]", got.toString());
    }

    @Test
    public void metadataFromUnity() {
        // The metadata reply is handed on exactly as received.
        map.getAllMetaData(got::add);
        assertSent("getAllMetaData", "{}");
        reply("getAllMetaData", "{\"products\":[]}");
        assertEquals("[{\"products\":[]}]", got.toString());
    }

    @Test
    public void floorCommands() {
        // The floors reply is passed on whole, and setFloor sends the chosen floor number.
        map.getFloors(got::add);
        reply("getFloors", "{\"floors\":[0,1]}");
        assertEquals("[{\"floors\":[0,1]}]", got.toString());
        map.setFloor(1);
        assertSent("setFloor", "{\"floor\":1}");
        map.resetFloors();
        assertSent("resetFloors", "{}");
    }

    @Test
    public void templateCommands() {
        // The templates reply is passed on whole. clearLocalTemplate without a template name sends
        // only the container, so one overload targets a template and the other the container.
        map.getAllTemplates(got::add);
        reply("getAllTemplates", "{\"templates\":[\"promo\"]}");
        assertEquals("[{\"templates\":[\"promo\"]}]", got.toString());
        map.setLocalTemplate("c1", "promo");
        assertSent("setLocalTemplate", "{\"container\":\"c1\",\"template\":\"promo\"}");
        map.clearLocalTemplate("c1", "promo");
        assertSent("clearLocalTemplate", "{\"container\":\"c1\",\"template\":\"promo\"}");
        map.clearLocalTemplate("c1");
        assertSent("clearLocalTemplate", "{\"container\":\"c1\"}");
    }

    @Test
    public void interfaceCommands() {
        // Each Filter becomes a key, value, exclude object in list order, with exclude false when
        // the two-argument form is used.
        map.filterUI(List.of(new Filter("brand", "acme", true), new Filter("aisle", "3")));
        assertSent("filterUI", "{\"filter\":[{\"key\":\"brand\",\"value\":\"acme\",\"exclude\":true},"
                + "{\"key\":\"aisle\",\"value\":\"3\",\"exclude\":false}]}");
        map.enableRealTimeUpdates();
        assertSent("enableRealTimeUpdates", "{}");
        // The float scale goes out as the number 1.5.
        map.setUIScale(1.5f);
        assertSent("setUIScale", "{\"scale\":1.5}");
    }
}
