package lorrenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import mapsdk.fno.mapsdk.managers.UnityManager;
import mapsdk.fno.mapsdk.observers.OnMapReadyObserver;

import org.json.JSONObject;

/**
 * Plays the Unity scene's side: reads what the SDK sent to the scene and answers through
 * UnityManager.onUnityMessage, as the scene would.
 */
public final class UnityScene {

    private UnityScene() {
    }

    /**
     * A new process: the map is neither ready nor shown, and nothing was sent to the scene.
     */
    public static void reset() throws ReflectiveOperationException {
        for (String name : new String[]{"isMapReady", "currentIdPlace"}) {
            Field field = MapFNO.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, name.equals("isMapReady") ? false : null);
        }
        OnMapReadyObserver.getInstance().deleteObservers();
        UnityPlayer.SENT_MESSAGES.clear();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idles the main looper until the condition holds, for at most ten seconds.
     */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    public static void send(String message) {
        UnityManager.getInstance().onUnityMessage(message);
        idle();
    }

    /**
     * The last message sent to the scene with this event, or null.
     */
    public static JSONObject lastOrNull(String event) {
        synchronized (UnityPlayer.SENT_MESSAGES) {
            for (int i = UnityPlayer.SENT_MESSAGES.size() - 1; i >= 0; i--) {
                String sent = UnityPlayer.SENT_MESSAGES.get(i);
                assertTrue(sent, sent.startsWith("SDKService.onMessage "));
                JSONObject message = new JSONObject(sent.substring("SDKService.onMessage ".length()));
                if (message.getString("event").equals(event)) {
                    return message;
                }
            }
        }
        return null;
    }

    public static JSONObject last(String event) {
        JSONObject message = lastOrNull(event);
        assertNotNull(event + " was not sent", message);
        return message;
    }

    /**
     * Checks the last message of this event: its value (keys in the order they were put), or no
     * value at all for null.
     */
    public static void assertSent(String event, String value) {
        JSONObject message = last(event);
        assertEquals(value, message.has("value") ? message.getJSONObject("value").toString() : null);
    }

    /**
     * Answers the last message of this event with the sdk_callback_id that it carried.
     */
    public static void reply(String event, String value) {
        send("{\"event\":\"" + event + "\",\"sdk_callback_id\":" + last(event).getInt("sdk_callback_id") + ",\"value\":" + value + "}");
    }

    /**
     * The scene is ready, and answers the SDK's handshake.
     */
    public static void handshake() {
        send("{\"event\":\"onUnityReady\",\"unity_callback_id\":7}");
        reply("onUnityReady", "{}");
    }

    /**
     * Shows the map of a place after the handshake.
     */
    public static void showMap(MapFNO map, int idPlace) {
        handshake();
        map.displayMapWithId(idPlace, () -> { });
        reply("displayMapWithId", "{}");
    }
}
