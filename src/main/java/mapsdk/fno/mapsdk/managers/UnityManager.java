/*
 * Bridges Android code and the Unity player with JSON messages sent to the "onMessage" method of
 * the "SDKService" object. Each outgoing message carries an "event" name, an optional "value"
 * object and optional numeric callback ids. A Java callback sent with an event is stored under a
 * counter id so that Unity's reply can find it again. Incoming messages are parsed on the main
 * thread. Each one goes to its stored callback, or, when none matches, is routed by event name to
 * the map-ready observer or to one of the three listeners set through the setters.
 */
package mapsdk.fno.mapsdk.managers;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import lorrenix.MapFNO;

import java.util.HashMap;

import mapsdk.fno.mapsdk.observers.CommonObserver;
import mapsdk.fno.mapsdk.observers.OnMapReadyObserver;

import org.json.JSONObject;

public class UnityManager {

    private static final String TAG = "UnityManager";

    /**
     * A single shared instance, created when the class loads. The private constructor leaves
     * getInstance as the only way to reach it.
     */
    private final static UnityManager instance = new UnityManager();
    /**
     * A counter shared by all sends. Each send that carries a callback takes the current value and
     * then increments it, so ids run 0, 1, 2 and so on.
     */
    private static int id = 0;

    // Key => callbackID / Value => callback java
    private final HashMap<Integer, Callback> mapCallbacks = new HashMap<>();
    /**
     * These listener fields stay null until set. Each one receives the message's "value" object,
     * which is null when that key is absent or is not a JSON object.
     */
    private MapFNO.CallbackJSON mouseClickListener = null;
    private MapFNO.CallbackJSON mouseClickOutOfContainer = null;
    private MapFNO.CallbackJSON floorSelectedListener = null;

    /**
     * Bound to the main looper, so incoming messages are handled on the main thread in the order
     * they were posted.
     */
    private final Handler handlerMain = new Handler(Looper.getMainLooper());


    public static UnityManager getInstance() {
        // Posts an empty message to the main thread; parsing it fails and is only logged
        instance.onUnityMessage("");
        return instance;
    }

    private UnityManager() {
    }

    /**
     * A callback shape used in both directions. data is the payload, and a non-null second
     * argument lets the receiver answer on the same exchange.
     */
    public interface Callback {
        void onResponse(JSONObject data, Callback fromUnityCallback);
    }

    /**
     * After this, a reply that carries an old sdk_callback_id finds nothing and is routed by its
     * event name instead.
     */
    public void clearCallBacks() {
        mapCallbacks.clear();
    }

    public void setMouseClickListener(final MapFNO.CallbackJSON mouseClickListener) {
        this.mouseClickListener = mouseClickListener;
    }

    public void setMouseClickOutOfContainer(final MapFNO.CallbackJSON mouseClickOutOfContainer) {
        this.mouseClickOutOfContainer = mouseClickOutOfContainer;
    }

    public void setFloorSelectedListener(final MapFNO.CallbackJSON floorSelectedListener) {
        this.floorSelectedListener = floorSelectedListener;
    }

    // Method to send a message to Unity
    public void sendEventToUnity(EVENT_TO_UNITY event, JSONObject value, Callback sdkCallback) {
        sendEventToUnity(event.toString(), value, sdkCallback, null);
    }

    /**
     * Every overload funnels into this method. For example, sending getZoom with a callback while
     * id is 0 stores the callback under 0, sends event "getZoom" with sdk_callback_id 0, and
     * leaves id at 1.
     */
    public void sendEventToUnity(String event, JSONObject value, Callback sdkCallback, Integer unityCallbackId) {
        try {
            JSONObject jsonObject = new JSONObject();

            jsonObject.put("event", event);
            // A null value sends no "value" key; a callback is registered with or without one.
            if (value != null) {
                jsonObject.put("value", value);
            }
            if (sdkCallback != null) {
                // Replies do not remove the entry; it stays until clearCallBacks.
                mapCallbacks.put(id, sdkCallback);
                jsonObject.put("sdk_callback_id", id++);
            }

            if (unityCallbackId != null) {
                jsonObject.put("unity_callback_id", unityCallbackId);
            }

            // Passes the serialized JSON to the "onMessage" method of the "SDKService" GameObject.
            // Any exception while building or sending is only logged, so callers get no failure
            // signal.
            UnityPlayer.UnitySendMessage("SDKService", "onMessage", jsonObject.toString());
            Log.d(TAG, "SEND " + jsonObject.toString());

        } catch (Exception e) {
            Log.e(TAG, "SEND event error : " + e.toString());
        }
    }

    // Method to receive a message from Unity
    public void onUnityMessage(final String message) {
        // The work is posted rather than run inline, so the caller returns at once and every
        // listener runs on the main thread.
        handlerMain.post(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "RECEIVE MESSAGE : " + message);
                try {
                    // Malformed JSON or a missing "event" key throws here and is only logged by
                    // the final catch. Exceptions thrown by listeners are logged the same way.
                    JSONObject jsonObject = new JSONObject(message);

                    final String event = jsonObject.getString("event");
                    final Integer unityCallbackId;
                    final Callback sdkCallback;

                    final JSONObject data;
                    // optInt gives -1 when the key is absent or not a number, so -1 means "no id".
                    // An actual id of -1 is treated the same way.
                    if (jsonObject.optInt("unity_callback_id", -1) != -1) {
                        unityCallbackId = jsonObject.getInt("unity_callback_id");
                    } else {
                        unityCallbackId = null;
                    }

                    if (jsonObject.optInt("sdk_callback_id", -1) != -1) {
                        // An id with no stored callback, for example after clearCallBacks, yields
                        // null, and the message falls through to dispatch by event name.
                        sdkCallback = mapCallbacks.get(jsonObject.getInt("sdk_callback_id"));
                    } else {
                        sdkCallback = null;
                    }

                    if (sdkCallback != null) {
                        data = jsonObject.optJSONObject("value");

                        // When Unity supplied its own id, the reply Callback sends the same event
                        // name back with that unity_callback_id. A further callback passed to it
                        // is registered under a new sdk id, which allows exchanges of several
                        // steps.
                        sdkCallback.onResponse(data, unityCallbackId == null ? null : new Callback() {
                            @Override
                            public void onResponse(JSONObject data, Callback unityCallback) {
                                try {
                                    sendEventToUnity(event, data, unityCallback, unityCallbackId);
                                } catch (Exception e) {
                                    Log.e(TAG, e.toString());
                                }
                            }
                        });
                    } else {
                        // Without a matching SDK callback, only the four EVENT_FROM_UNITY names
                        // are acted on. Any other event is dropped without logging.
                        if (event.equals(EVENT_FROM_UNITY.onUnityReady.toString())) {
                            // onUnityReady is handed to the OnMapReadyObserver instance together
                            // with a reply Callback, or with null when Unity sent no callback id.
                            final CommonObserver observer = OnMapReadyObserver.getInstance();

                            observer.notifyObservers(unityCallbackId == null ? null : new Callback() {
                                @Override
                                public void onResponse(JSONObject data, Callback unityCallback) {
                                    try {
                                        sendEventToUnity(event, data, unityCallback, unityCallbackId);
                                    } catch (Exception e) {
                                        Log.e(TAG, e.toString());
                                    }
                                }
                            });
                        } else if (event.equals(EVENT_FROM_UNITY.mouseClickContainer.toString())) {
                            data = jsonObject.optJSONObject("value");
                            mouseClickListener.onValue(data);
                        } else if (event.equals(EVENT_FROM_UNITY.mouseClickOutOfContainer.toString())) {
                            data = jsonObject.optJSONObject("value");
                            mouseClickOutOfContainer.onValue(data);
                        } else if (event.equals(EVENT_FROM_UNITY.FloorSelected.toString())) {
                            data = jsonObject.optJSONObject("value");
                            if (floorSelectedListener != null) {
                                floorSelectedListener.onValue(data);
                            }
                        }
                    }

                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                }
            }
        });
    }

    /**
     * These convenience overloads pass a null unity callback id. An overload without a value
     * leaves the "value" key out of the message.
     */
    public void sendEventToUnity(EVENT_TO_UNITY event, JSONObject value) {
        sendEventToUnity(event, value, null);
    }

    public void sendEventToUnity(EVENT_TO_UNITY event) {
        sendEventToUnity(event, null, null);
    }

    public void sendEventToUnity(EVENT_TO_UNITY event, Callback sdkCallback) {
        sendEventToUnity(event, null, sdkCallback);
    }

    /**
     * The "event" string is the constant's name, taken from its toString. Renaming a constant
     * therefore changes the message Unity must match.
     */
    public enum EVENT_TO_UNITY {
        displayMapWithId,
        setItineraryToEntityWithId,
        setOutlineContainer,
        clearOutlineByCategory,
        enableFreePlanarMovement,
        screenshot,
        getZoom,
        setZoom,
        zoomOnContainer,
        computeTSMAlgorithm,
        setCameraView,
        clearItinerary,
        setMouseListener,
        setItineraryView,
        setMoveFpsToTarget,
        startCameraRotation,
        stopCameraRotation,
        setRotationSpeed,
        getItineraryDetails,
        showAllWaypoints,
        hideAllWaypoints,
        insertWaypointInContainer,
        removeWaypoint,
        getWaypoints,
        startPositionRecord,
        endPositionRecord,
        enableMagneticGeolocalization,
        disableMagneticGeolocalization,
        isMagneticGeolocalizationActive,
        getTCPServerDelay,
        hideHeatMap,
        getCalibrationData,
        getSensorData,
        destroyMap,
        getAllMetaData,
        setContainerColor,
        getFloors,
        setFloor,
        resetFloors,
        getAllTemplates,
        setLocalTemplate,
        clearLocalTemplate,
        insertTemporaryWaypoint,
        filterUI,
        enableRealTimeUpdates,
        setUIScale,
    }

    /**
     * Incoming "event" strings are compared to these names exactly, case included, so
     * FloorSelected must keep its capital F.
     */
    public enum EVENT_FROM_UNITY {
        onUnityReady,
        mouseClickContainer,
        mouseClickOutOfContainer,
        FloorSelected,
    }

    /**
     * Each camera mode is paired with a fixed number from 1 to 5. getNumber returns that number;
     * for example, FPS gives 2.
     */
    public enum CAMERA_VIEW_OPTIONS {
        TOP(1),
        FPS(2),
        GLOBAL3D(3),
        ITINERARY3D(4),
        ITINERARY2D(5);

        private final int number;

        CAMERA_VIEW_OPTIONS(int number) {
            this.number = number;
        }

        public int getNumber() {
            return number;
        }
    }

}
