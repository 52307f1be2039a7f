package lorrenix;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.util.Base64;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

import mapsdk.fno.mapsdk.managers.UnityManager;
import mapsdk.fno.mapsdk.models.CalibrationData;
import mapsdk.fno.mapsdk.models.EANProduct;
import mapsdk.fno.mapsdk.models.Filter;
import mapsdk.fno.mapsdk.models.ItineraryDetail;
import mapsdk.fno.mapsdk.models.JsonLightWayPoint;
import mapsdk.fno.mapsdk.models.SensorData;
import mapsdk.fno.mapsdk.observers.OnMapReadyObserver;
import mapsdk.fno.mapsdk.webservices.WebEnvironment;
import mapsdk.fno.mapsdk.webservices.WebservicesManager;
import mapsdk.fno.mapsdk.webservices.requests.picking.ProductsByEanRequest;
import mapsdk.fno.mapsdk.webservices.requests.picking.ProductsByReferenceRequest;
import mapsdk.fno.mapsdk.webservices.statistics.StatisticRequest;
import mapsdk.fno.mapsdk.webservices.parsers.ItineraryDetailParser;
import mapsdk.fno.mapsdk.webservices.parsers.LightWayPointParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings({"unused", "WeakerAccess", "SameParameterValue"})
public class MapFNO extends RelativeLayout {

    private static final String TAG = "SDK FNO";
    // Shared by every MapFNO instance and only ever set to true in this class. Once one handshake
    // completes, later views and later maps skip the wait.
    private static boolean isMapReady = false;
    // One UnityPlayer for the whole process, created by startModuleMap and null until then.
    // startModuleMap must run before any lifecycle or touch callback reaches a MapFNO.
    private static UnityPlayer unityPlayer;
    // Id of the map last requested through displayMapWithId, shared across instances. It is null
    // before any request and after destroyMap.
    private static Integer currentIdPlace;
    private boolean isOnMap = false;

    //region Constructors

    /**
     * Constructor.
     *
     * @param context the activity's context.
     */
    public MapFNO(Context context) {
        super(context);
        construct();
    }

    /**
     * Constructor.
     *
     * @param context the activity's context.
     * @param attrs   attributes which define the base view.
     */
    public MapFNO(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        construct();
    }

    /**
     * Constructor.
     *
     * @param context      the activity's context.
     * @param attrs        attributes which define the base view.
     * @param defStyleAttr the desired style for the attrs.
     */
    public MapFNO(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        construct();
    }

    /**
     * Constructor.
     *
     * @param context      the activity's context.
     * @param attrs        attributes which define the base view.
     * @param defStyleAttr the desired style for the attrs.
     * @param defStyleRes  the desired style resource for the base view.
     */
    public MapFNO(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        construct();
    }

    //endregion

    /**
     * Initialization method. Clear all callbacks from UnityManager.
     */
    private void construct() {
        // Runs from every constructor, so each new MapFNO view calls clearCallBacks on the
        // UnityManager again.
        UnityManager.getInstance().clearCallBacks();
    }

    /**
     * Initialization method, set the authent token for webservices.
     *
     * @param token The authentication token for the webservices.
     */
    public static void init(String token) {
        Log.i(TAG, "init");
        WebservicesManager.getInstance().init(token);
    }

    /**
     * Set the webservices environment (production, dev...).
     *
     * @param env The environment.
     */
    public static void setEnvironmentForAPI(WebEnvironment env) {
        // env must not be null, because its url field is read for the log before the manager is
        // called.
        Log.i(TAG, "api environment url: " + env.url);
        WebservicesManager.getInstance().setUrlBaseApi(env);
    }

    /**
     * Get the url for the environment.
     *
     * @return Base url for the APIs.
     */
    public static String getEnvironmentForAPI() {
        String url = WebservicesManager.getInstance().getUrlBaseApi();
        Log.i(TAG, "api environment url: " + url);
        return url;
    }

    /**
     * Initialize the map with Unity.
     *
     * @param activity : current activity
     */
    public static void startModuleMap(Context activity) {
        // The observer is registered before the UnityPlayer is created, so a ready notification
        // raised while the player starts up still finds a listener.
        OnMapReadyObserver.getInstance().addObserver(new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                // Removing itself inside update is allowed because java.util.Observable notifies
                // from a copy of its observer list. It makes the handshake run at most once per
                // startModuleMap call, even if more notifications arrive.
                OnMapReadyObserver.getInstance().deleteObserver(this);
                // The notification argument must be a UnityManager.Callback or null. Any other
                // type throws ClassCastException here, outside the try. With null the handshake is
                // skipped and isMapReady stays false.
                final UnityManager.Callback callback = (UnityManager.Callback) arg;
                try {
                    JSONObject data = new JSONObject();
                    data.put("token", WebservicesManager.getInstance().getAuthToken());
                    data.put("urlBaseApi", WebservicesManager.getInstance().getUrlBaseApi());
                    if (callback != null) {
                        // Unity receives the auth token and API base URL. Only its reply to this
                        // callback marks the map ready and wakes the requests that
                        // displayMapWithId parked on the observer.
                        callback.onResponse(data, new UnityManager.Callback() {
                            @Override
                            public void onResponse(JSONObject data, UnityManager.Callback callback) {
                                isMapReady = true;
                                // Called without an argument, so observers receive null. The
                                // handshake observer has already removed itself, so only requests
                                // parked by displayMapWithId react.
                                OnMapReadyObserver.getInstance().notifyObservers();
                            }
                        });
                    }
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                }
            }
        });
        unityPlayer = new UnityPlayer(activity);
        // Only an Activity has a window whose flags can be cleared. Other Context types skip this
        // step.
        if (activity instanceof Activity) ((Activity) activity).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Get the current UnityPlayer
     *
     * @return UnityPlayer
     */
    public static UnityPlayer getPlayerInstance() {
        // Same static player as getUnityPlayer. It is null until startModuleMap has run.
        return unityPlayer;
    }

    /**
     * Set the scene zoom.
     *
     * @param zoomValue goes from 0 to 1, 0 is zoom in true scale and 1 is full zoom out.
     */
    private void setZoom(float zoomValue) {
        // Clamped to the 0..1 range. For example, zoomIn from 0.95 asks for 1.05 and sends 1, and
        // zoomOut from 0.05 sends 0.
        if (zoomValue < 0)
            zoomValue = 0;
        else if (zoomValue > 1) {
            zoomValue = 1;
        }
        try {
            Log.d(TAG, "new zoom value = " + zoomValue);
            JSONObject data = new JSONObject();
            data.put("zoomValue", zoomValue);
            UnityManager.getInstance().sendEventToUnity(UnityManager.EVENT_TO_UNITY.setZoom, data);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    /**
     * Get the zoom scene value.
     *
     * @param listener give a listener which returns a value of the zoom between 0 and 1
     */
    private void getZoom(final CallbackFloat listener) {
        try {
            UnityManager.getInstance().sendEventToUnity(UnityManager.EVENT_TO_UNITY.getZoom, new JSONObject(), new UnityManager.Callback() {
                @Override
                public void onResponse(JSONObject data, UnityManager.Callback callback) {
                    try {
                        Log.d(TAG, "zoom value = " + data.getDouble("zoomValue"));
                        // A reply without a numeric zoomValue is logged and the listener is not
                        // called.
                        listener.onValue((float) data.getDouble("zoomValue"));
                    } catch (JSONException e) {
                        Log.e(TAG, e.toString());
                    }
                }
            });
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    /**
     * Asks Unity to order the given containers into a visiting order.
     *
     * @param listener callback which receives the ordered containers ids
     * @param ids list of containers id
     */
    final void computeTSMAlgorithm(ArrayList<Integer> ids, final CallbackComputeTSMAlgorithm listener){
        try {
            // Ids are sent in list order. The reordered ids are read back from the reply's "ids"
            // array.
            JSONArray unOrderedIds = new JSONArray();
            for (Integer id : ids) {
                unOrderedIds.put(id);
            }
            JSONObject data = new JSONObject();
            data.put("ids", unOrderedIds);
            UnityManager.getInstance().sendEventToUnity(UnityManager.EVENT_TO_UNITY.computeTSMAlgorithm, data, new UnityManager.Callback() {
                @Override
                public void onResponse(JSONObject data, UnityManager.Callback callback) {
                    Log.v(TAG, data.toString());
                    try {
                        ArrayList<Integer> orderedIds = new ArrayList<>();
                        JSONArray ids = data.getJSONArray("ids");
                        for (int i = 0; i < ids.length(); i++) {
                            orderedIds.add(ids.getInt(i));
                        }
                        // If the reply has no "ids" array or holds a non-integer entry, the error
                        // is logged and the listener is not called at all.
                        listener.onSuccess(orderedIds);
                    } catch (Exception e) {
                        Log.e(TAG, e.toString());
                    }
                }
            });
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    // region GETTERS/SETTERS

    /**
     * Getter of the current map id that is display on the screen
     *
     * @return the id of the current map id that is display on the screen
     */
    public static Integer getCurrentIdPlace() {
        // Null before any displayMapWithId call and after destroyMap. It is set when the load
        // event is sent, not when Unity reports the map loaded.
        return currentIdPlace;
    }

    // endregion

    // region LIFECYCLE
    /**
     * Getter of the unity player
     *
     * @return the unity player
     */
    public static UnityPlayer getUnityPlayer() {
        return unityPlayer;
    }

    /**
     * Yielded when the map's activity is destroyed.
     */
    public void onDestroy() {
        // Like onPause, onResume, onWindowFocusChanged and onInterceptTouchEvent, this needs
        // startModuleMap to have created the player. The player is static, so destroying it here
        // affects every MapFNO that shares it.
        unityPlayer.destroy();
    }

    /**
     * Notify Unity when the activity is paused.
     */
    public void onPause() {
        unityPlayer.pause();
    }

    /**
     * Notify Unity when the activity is resumed.
     */
    public void onResume() {
        unityPlayer.resume();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        unityPlayer.windowFocusChanged(hasFocus);
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        // The shared Unity view is attached only when this layout becomes visible and does not
        // already hold it. Because unityPlayer is static, the view may still sit inside another
        // MapFNO or any other parent.
        if (visibility == View.VISIBLE && unityPlayer != null && unityPlayer.getView().getParent() != this) {
            // The player is resumed and told it has focus every time its view moves here, whatever
            // state it was left in.
            unityPlayer.resume();
            unityPlayer.windowFocusChanged(true);

            // Android throws IllegalStateException when adding a view that already has a parent,
            // so the view is detached from its old parent first.
            if (unityPlayer.getView().getParent() instanceof ViewGroup)
                ((ViewGroup) unityPlayer.getView().getParent()).removeView(unityPlayer.getView());

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            // MATCH_PARENT together with alignment to all four edges makes the Unity view fill
            // this layout.
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);

            addView(unityPlayer.getView(), layoutParams);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motion) {
        // Every touch reaching this layout is passed to Unity before normal dispatch, whichever
        // child ends up handling it. The return value keeps the default interception decision.
        unityPlayer.onTouchEvent(motion);
        return super.onInterceptTouchEvent(motion);
    }
    // endregion

    // region MANAGE CURRENT PLACE

    /**
     * Load the map with the given id.
     *
     * @param idMap idMap : the identifier id for this place defined in the Find And Order Application.
     * @param force if the map should be displayed even if already displayed.
     * @param listener will return the callback map ready
     */
    public void displayMapWithId(final int idMap, boolean force, final CallbackLoadMap listener) {
        // This branch runs synchronously when the id is already the current place. The listener
        // fires at once, no event goes to Unity, and force is ignored. The null check must come
        // first: comparing with an int unboxes currentIdPlace, so a null would throw here, and a
        // non-null value is compared by value, not by reference.
        if (currentIdPlace != null && currentIdPlace == idMap) {
            listener.onMapReady();
            //Reinit Unity
            unityPlayer.pause();
            unityPlayer.resume();
        } else if(isMapReady) {
            try {
                JSONObject data = new JSONObject();
                data.put("id_map", idMap);
                data.put("force", force);
                UnityManager.getInstance().sendEventToUnity(UnityManager.EVENT_TO_UNITY.displayMapWithId, data, new UnityManager.Callback() {
                    @Override
                    public void onResponse(JSONObject data, UnityManager.Callback callback) {
                        listener.onMapReady();
                    }
                });
                // currentIdPlace is set as soon as the event is sent, not when Unity replies. A
                // second call for the same id before the reply therefore takes the first branch
                // and reports ready immediately. If building or sending the event throws, the
                // field keeps its previous value.
                currentIdPlace = idMap;
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
        } else {
            // Before the handshake finishes, the request is parked on the ready observer. On the
            // next notification it removes itself and re-enters this method, so it parks again if
            // the map is still not ready.
            OnMapReadyObserver.getInstance().addObserver(new Observer() {
                @Override
                public void update(Observable o, Object arg) {
                    OnMapReadyObserver.getInstance().deleteObserver(this);
                    displayMapWithId(idMap, force, listener);
                }
            });
        }
    }

    /**
     * Load the map with the given id.
     *
     * @param idMap idMap : the identifier id for this place defined in the Find And Order Application.
     * @param listener will return the callback map ready
     */
    public void displayMapWithId(final int idMap, final CallbackLoadMap listener) {
        displayMapWithId(idMap, false, listener);
    }

    /**
     * Method to send any event to Unity.
     *
     * @param eventname name of the event that will be sent to Unity.
     * @param data      data that will be bind to the event sent to Unity.
     * @param listener  callback response from Unity.
     */
    public void sendEvent(String eventname, JSONObject data, final CallbackJSON listener) {
        Log.i(TAG, "eventName : " + eventname);
        try {
            // A null payload becomes an empty object, so Unity always receives a JSON body. The
            // listener must be non-null because every reply calls it.
            if (data == null) {
                data = new JSONObject();
            }

            UnityManager.getInstance().sendEventToUnity(eventname, data, new UnityManager.Callback() {
                @Override
                public void onResponse(JSONObject data, UnityManager.Callback callback) {
                    Log.i(TAG, "onResponse=" + data);
                    listener.onValue(data);
                }
            }, null);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }

    }

    /**
     * Will generate the Itinerary define by the user from its position to the selected container.
     *
     * @param id_entity id Entity of the object to display on the map to go to it.
     * @param listener  callback response from Unity.
     **/
    public void setItineraryToEntityWithId(int id_entity, final CallbackJSON listener) {
        setItineraryToEntityWithId(null, id_entity, listener);
    }

    /**
     * Will generate the Itinerary define by the user from its position to the selected container.
     *
     * @param id_start  id Entity of the object to display on the map to start the itinerary from.
     * @param id_entity id Entity of the object to display on the map to go to it.
     * @param listener  callback response from Unity.
     **/
    public void setItineraryToEntityWithId(Integer id_start, int id_entity, CallbackJSON listener) {
        setItineraryToEntityWithId(id_start, id_entity, null, listener);
    }

    /**
     * Will generate the Itinerary define by the user from its position to the selected container.
     *
     * @param id_start   id Entity of the object to display on the map to start the itinerary from.
     * @param id_entity  id Entity of the object to display on the map to go to it.
     * @param hideFloors if the floors should be display or not
     * @param listener   callback response from Unity.
     **/
    public void setItineraryToEntityWithId(Integer id_start, int id_entity, Boolean hideFloors, final CallbackJSON listener) {
        Log.i(TAG, "setItineraryToEntityWithId startID=" + id_start + " and destinationID=" + id_entity);
        try {
            JSONObject data = new JSONObject();
            // A null id_start leaves the key out entirely, and Unity then chooses the start point.
            // hideFloors is likewise omitted when null, leaving Unity's own default.
            if (id_start != null)
                data.put("id_start", id_start);
            data.put("id_entity", id_entity);
            if (hideFloors != null) {
                data.put("hideFloors", hideFloors);
            }

            UnityManager.getInstance().sendEventToUnity(UnityManager.EVENT_TO_UNITY.setItineraryToEntityWithId, data, new UnityManager.Callback() {
                @Override
                public void onResponse(JSONObject data, UnityManager.Callback callback) {
                    Log.i(TAG, "onResponse=" + data);
                    listener.onValue(data);
                }
            });
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    /**
     * Method send to Unity to outline a container giver it's container id.
     * This method is using an update, if you want to update a container which is already outlined, re-call the method with the new state.
     *
     * @param state        true will show the container, false will hide the container.
     * @param id_container container to outline.
     */
    public void setOutlineContainer(boolean state, String id_container) {
        Log.i(TAG, "setOutlineContainer isOutlined=" + state + " and idContainer=" + id_container);
        try {
            JSONObject data = new JSONObject();
            data.put("state", state);
            data.put("id_container", id_container);
            // clearOutlineContainer clears by this same category string, so the two values must
            // stay in step.
            data.put("outline_category", "outlined");
            UnityManager.getInstance().sendEventToUnity(UnityManager.EVENT_TO_UNITY.setOutlineContainer, data);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    /**
     * Method send to Unity to clear all the current outlined container.
     */
    public void clearOutlineContainer() {
        Log.i(TAG, "clearOutlineContainer");
        try {
            JSONObject data = new JSONObject();
            data.put("outline_category", "outlined");
            UnityManager.getInstance().sendEventToUnity(UnityManager.EVENT_TO_UNITY.clearOutlineByCategory, data);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    /**
     * Method to unlock the view of the map to make it move with both user or click event fingers.
     *
     * @param state true will unlock the view of the map to make it move with both user or click event fingers,
     *              false will lock it again.
     */
    public void enableFreePlanarMovement(boolean state) {
        Log.i(TAG, "enableFreePlanarMovement state=" + state);
        try {
            JSONObject data = new JSONObject();
            data.put("state", state);
            UnityManager.getInstance().sendEventToUnity(UnityManager.EVENT_TO_UNITY.enableFreePlanarMovement, data);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    /**
     * Method to Zoom In, default increase is 0.1
     */
    public void zoomIn() {
        // The current zoom is read from Unity and set 0.1 higher in the reply. Two calls made
        // before the first reply both start from the same value, so together they move the zoom by
        // one step, not two.
        getZoom(new CallbackFloat() {
            @Override
            public void onValue(float value) {
                setZoom(value + 0.1f);
            }
        });
    }

    /**
     * Method to Zoom Out, default decrease is 0.1
     */
    public void zoomOut() {
        // Same read-then-write round trip as zoomIn, one step of 0.1 downward, clamped at 0.
        getZoom(new CallbackFloat() {
            @Override
            public void onValue(float value) {
                setZoom(value - 0.1f);
            }
        });
    }

    /**
     * Method to zoom on a container.
     *
     * @param id_container container to zoom on (outlined or not).
     */
    public void zoomOnContainer(String id_container) {
        Log.i(TAG, "zoomOnContainer idContainer=" + id_container);
        try {
            JSONObject data = new JSONObject();
            data.put("id_container", id_container);
            UnityManager.getInstance().sendEventToUnity(UnityManager.EVENT_TO_UNITY.zoomOnContainer, data);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    /**
     * Method to take a screenshot of the current Unity view and return it as a callback.
     *
     * @param listener callback which catched the screenshot of the current Unity view
     */
    public void takeScreenshot(final CallbackTakeScreenshot listener) {
        Log.i(TAG, "takeScreenshot");
        try {
            UnityManager.getInstance().sendEventToUnity(UnityManager.EVENT_TO_UNITY.screenshot, new JSONObject(), new UnityManager.Callback() {
                @Override
                public void onResponse(JSONObject data, UnityManager.Callback callback) {
                    try {
                        // BitmapFactory returns null for bytes it cannot decode, so the listener
                        // can receive a null bitmap. A missing "screenshot" key or invalid Base64
                        // is logged instead, and the method returns before the statistic is sent.
                        byte[] bitmapData = Base64.decode(data.getString("screenshot"), Base64.DEFAULT);
                        listener.onScreenshot(BitmapFactory.decodeByteArray(bitmapData, 0, bitmapData.length));
                    } catch (Exception e) {
                        Log.e(TAG, e.toString());
                        return;
                    }
                    // The statistic is sent only after a screenshot reached the listener. A
                    // failure here is logged and does not change what the listener received.
                    try {
                        new StatisticRequest(StatisticRequest.StatisticEvent.CLICK_QRCODE, null, new StatisticRequest.SuccessListener() {
                            @Override
                            public void onSuccess() {
                            }
                        }, new WebservicesManager.WebservicesErrorListener() {
                            @Override
                            public void onError(String message) {
                                Log.e(TAG, message);
                            }
                        }).execute();
                    } catch (Exception e) {
                        Log.e(TAG, e.toString());
                    }
                }
            });
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    /**
     * Get the ids of the containers holding the products with the given EANs, in visiting order.
     *
     * @param eans    list of EANs to get related products from.
     * @param listener callback which catched the  ids of the containers where those product are.
     */
    public void getProductFromEANs(ArrayList<String> eans, final CallbackContainersFromEANS listener) {
        Log.i(TAG, "getProductFromEANs list=" + eans);
        new ProductsByEanRequest(eans, new ProductsByEanRequest.OnEanProductsListener() {
            @Override
            public void onSuccess(ArrayList<EANProduct> products) {
                // Setted to delete duplication
                Set<Integer> unOrderedIds = new HashSet<>();
                // The HashSet keeps one entry per container. For example, products in containers
                // 12, 7 and 12 yield {7, 12}. The set's iteration order is arbitrary, which does
                // not matter because Unity reorders the list next. An empty product list still
                // sends an empty list to Unity. getIdContainer must not return null, or intValue
                // throws.
                for (EANProduct product : products) {
                    unOrderedIds.add(product.getIdContainer().intValue());
                }
                ArrayList<Integer> unOrderedIdList = new ArrayList<>(unOrderedIds);

                Log.d("idContainers", "unordered=" + unOrderedIdList.toString());

                // onError covers only the webservice failure. If the ordering reply cannot be
                // read, computeTSMAlgorithm calls neither onSuccess nor onError.
                computeTSMAlgorithm(unOrderedIdList, new CallbackComputeTSMAlgorithm() {
                    @Override
                    public void onSuccess(ArrayList<Integer> ids) {
                        Log.d("idContainers", "ordered=" + ids.toString());
                        listener.onSuccess(ids);
                    }
                });
            }
        }, new WebservicesManager.WebservicesErrorListener() {
            @Override
            public void onError(String message) {
                Log.e(TAG, message);
                listener.onError(message);
            }
        }).execute();
    }

    /**
     * Get the ids of the containers holding the products with the given references, in visiting order.
     *
     * @param references list of references to get related products from.
     * @param listener    callback which catched the  ids of the containers where those product are.
     */
    public void getProductFromReferences(final ArrayList<String> references, final CallbackContainersFromEANS listener) {
        Log.i(TAG, "getProductFromReferences list=" + references);
        new ProductsByReferenceRequest(references, new ProductsByReferenceRequest.OnReferenceProductsListener() {
            @Override
            public void onSuccess(ArrayList<EANProduct> products) {
                // Setted to delete duplication
                Set<Integer> unOrderedIds = new HashSet<>();
                // Same deduplication and ordering as getProductFromEANs. The references only
                // change which webservice request finds the products.
                for (EANProduct product : products) {
                    unOrderedIds.add(product.getIdContainer().intValue());
                }
                ArrayList<Integer> unOrderedIdList = new ArrayList<>(unOrderedIds);

                Log.d("idContainers", "unordered=" + unOrderedIdList.toString());

                computeTSMAlgorithm(unOrderedIdList, new CallbackComputeTSMAlgorithm() {
                    @Override
                    public void onSuccess(ArrayList<Integer> ids) {
                        Log.d("idContainers", "ordered=" + ids.toString());
                        listener.onSuccess(ids);
                    }
                });
            }
        }, new WebservicesManager.WebservicesErrorListener() {
            @Override
            public void onError(String message) {
                Log.e(TAG, message);
                listener.onError(message);
            }
        }).execute();
    }
    // endregion

    // region CAMERA & ROTATION

    /**
     * Method which change the map perpective point of view.
     *
     * @param option Perspective camera view change.
     */
    public void setCameraPerspective(UnityManager.CAMERA_VIEW_OPTIONS option) {
        Log.i(TAG, "setCameraPerspective");
        try {
            JSONObject data = new JSONObject();
            data.put("cameraView", option.getNumber());
            UnityManager.getInstance().sendEventToUnity(UnityManager.EVENT_TO_UNITY.setCameraView, data);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    /**
     * Method to send to Unity the type of itinerary you want to display.
     *
     * @param state true will change to a first person view,
     *              false will change to return to the previous view.
     */
    public void toogleItineraryView(boolean state) {
        Log.i(TAG, "toogleItineraryView state=" + state);
        try {
            // Two separate events in a fixed order: the itinerary view switch first, then the
            // first-person move carrying the state flag. If the second fails, the first has
            // already been sent.
            UnityManager.getInstance().sendEventToUnity(UnityManager.EVENT_TO_UNITY.setItineraryView);

            JSONObject data = new JSONObject();
            data.put("state", state);
            UnityManager.getInstance().sendEventToUnity(UnityManager.EVENT_TO_UNITY.setMoveFpsToTarget, data);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    /**
     * Method to clear the itinerary from the Unity view.
     */
    public void clearItinerary() {
        Log.i(TAG, "clearItinerary");
        try {
            UnityManager.getInstance().sendEventToUnity(UnityManager.EVENT_TO_UNITY.clearItinerary);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    /**
     * Method to enable or disable the Mouse click listener in the Unity view.
     *
     * @param state    true will change enable the the Mouse click listener,
     *                 false will disable the the Mouse click listener.
     * @param listener will call callback when the Mouse and Multi-touch listener is enabled and a click happened.
     */
    public void setMouseListener(boolean state, CallbackJSON listener) {
        Log.i(TAG, "setMouseListener");
        try {
            JSONObject data = new JSONObject();
            data.put("state", state);
            // The state is sent before the listener is registered. setMouseListener(boolean)
            // passes null here as the listener.
            UnityManager.getInstance().sendEventToUnity(UnityManager.EVENT_TO_UNITY.setMouseListener, data);
            UnityManager.getInstance().setMouseClickListener(listener);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    /**
     * Listener to get the callback when the user changed the selected the floor
     *
     * @param listener will call callback when a floor is selected
     */
    public void setFloorSelectedListener(CallbackJSON listener) {
        Log.i(TAG, "setFloorSelectedListener");
        try {
            UnityManager.getInstance().setFloorSelectedListener(listener);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    /**
     * Listener to get the callback when the user clicked out of the container
     *
     * @param listener will call callback when the Mouse and Multi-touch is enabled and a click happened outside of a container
     */
    public void setMouseClickOutOfContainer(CallbackJSON listener) {
        Log.i(TAG, "setMouseClickOutOfContainer");
        try {
            UnityManager.getInstance().setMouseClickOutOfContainer(listener);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    /**
     * Method to enable or disable the Mouse click listener in the Unity view but without any listenner
     *
     * @param state true will change enable the the Mouse click listener,
     *              false will disable the the Mouse click listener.
     */
    public void setMouseListener(boolean state) {
        setMouseListener(state, null);
    }

    /**
     * Start the auto perspective rotation of the point of view in unity, Unity already handles the rotation, just need to call this method.
     *
     * @param power = will define the power and speed you want to apply to the rotation, 1 is the default rotation value, 2 will be twice faster than the rotation default.
     */
    public void startCameraRotation(float power) {
        Log.i(TAG, "startCameraRotation");
        try {
            // Start and speed are separate events, start first. If the speed event fails, rotation
            // runs at whatever speed Unity already had.
            UnityManager.getInstance().sendEventToUnity(UnityManager.EVENT_TO_UNITY.startCameraRotation, new JSONObject());
            JSONObject data = new JSONObject();
            data.put("speedValue", power);
            UnityManager.getInstance().sendEventToUnity(UnityManager.EVENT_TO_UNITY.setRotationSpeed, data);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    /**
     * Stop the auto perspective rotation of the point of view in unity, Unity already handles the rotation, just need to call this method.
     */
    public void stopCameraRotation() {
        Log.i(TAG, "stopCameraRotation");
        try {
            UnityManager.getInstance().sendEventToUnity(UnityManager.EVENT_TO_UNITY.stopCameraRotation, new JSONObject());
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    /**
     * Gives details of the current itinerary.
     *
     * @param listener CallbackItineraryDetails which return an array of ItineraryDetail containing guideline data of the current itinerary
     */
    public void getItineraryDetails(final CallbackItineraryDetails listener) {
        Log.i(TAG, "getItineraryDetails");
        try {
            UnityManager.getInstance().sendEventToUnity(UnityManager.EVENT_TO_UNITY.getItineraryDetails, new JSONObject(), new UnityManager.Callback() {
                @Override
                public void onResponse(JSONObject data, UnityManager.Callback callback) {
                    try {
                        // Parse failures are logged at debug level only, and the listener is not
                        // called.
                        listener.onSuccess(ItineraryDetailParser.parseItineraryDetails(data.getJSONArray("details")));
                    } catch (Exception e) {
                        Log.d(TAG, e.toString());
                    }
                }
            });
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    /**
     * Show all waypoints on the map
     */
    public void showAllWaypoints() {
        Log.i(TAG, "showAllWaypoints");
        try {
            UnityManager.getInstance().sendEventToUnity(UnityManager.EVENT_TO_UNITY.showAllWaypoints, new JSONObject());
        } catch (Exception e) {
            Log.e(TAG, "showAllWaypoints error=" + e.getLocalizedMessage());
        }
    }

    /**
     * Hide all waypoints on the map
     */
    public void hideAllWaypoints() {
        Log.i(TAG, "hideAllWaypoints");
        try {
            UnityManager.getInstance().sendEventToUnity(UnityManager.EVENT_TO_UNITY.hideAllWaypoints, new JSONObject());
        } catch (Exception e) {
            Log.e(TAG, "hideAllWaypoints error=" + e.getLocalizedMessage());
        }
    }

    /**
     * Insert a waypoint to container
     *
     * @param label        with the name of the waypoint
     * @param urlIcon  with the icon of the waypoint
     * @param id_container with the id container you want the the waypoint to be
     * @param listener     will call back with the data of the insert
     */
    public void insertWaypointInContainer(String label, String urlIcon, int id_container, final CallbackJSON listener) {
        Log.i(TAG, "insertWaypointInContainer");
        try {
            JSONObject data = new JSONObject();
            data.put("name", label);
            data.put("icon", urlIcon);
            data.put("id_container", id_container);
            UnityManager.getInstance().sendEventToUnity(UnityManager.EVENT_TO_UNITY.insertWaypointInContainer, data, new UnityManager.Callback() {
                @Override
                public void onResponse(JSONObject data, UnityManager.Callback callback) {
                    try {
                        Log.d(TAG, "insertWaypointInContainer value = " + data);
                        listener.onValue(data);
                    } catch (Exception e) {
                        Log.e(TAG, "insertWaypointInContainer error=" + e.getLocalizedMessage());
                    }
                }
            });
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    /**
     * Remove a waypoint
     *
     * @param id with the id of the waypoint to remove
     */
    public void removeWaypoint(int id) {
        Log.i(TAG, "removeWaypoint");
        try {
            JSONObject data = new JSONObject();
            data.put("id", id);
            UnityManager.getInstance().sendEventToUnity(UnityManager.EVENT_TO_UNITY.removeWaypoint, data);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    /**
     * Get list of all waypoints
     *
     * @param listener CallbackWaypoints which return an array of list of JsonLightWayPoint
     */
    public void getWaypoints(final CallbackWaypoints listener) {
        try {
            UnityManager.getInstance().sendEventToUnity(UnityManager.EVENT_TO_UNITY.getWaypoints, new JSONObject(), new UnityManager.Callback() {
                @Override
                public void onResponse(JSONObject data, UnityManager.Callback callback) {
                    try {
                        Log.i(TAG, "getWaypoints -> " + data.toString());
                        listener.onSuccess(LightWayPointParser.parseLightWayPoints(data.getJSONArray("waypoints")));
                    } catch (Exception e) {
                        // Unlike most getters in this class, errors reach onFailure instead of
                        // only being logged. A reply without a "waypoints" array lands here too.
                        listener.onFailure(e.getLocalizedMessage());
                    }
                }
            });
        } catch (Exception e) {
            // A send failure calls onFailure synchronously, before this method returns.
            listener.onFailure(e.getLocalizedMessage());
        }
    }

    /**
     * Start to record the position
     */
    public void startPositionRecord() {
        Log.i(TAG, "startPositionRecord");
        try {
            UnityManager.getInstance().sendEventToUnity(UnityManager.EVENT_TO_UNITY.startPositionRecord, new JSONObject());
        } catch (Exception e) {
            Log.e(TAG, "startPositionRecord error=" + e.getLocalizedMessage());
        }
    }

    /**
     * Stop to record the position
     */
    public void endPositionRecord() {
        Log.i(TAG, "endPositionRecord");
        try {
            UnityManager.getInstance().sendEventToUnity(UnityManager.EVENT_TO_UNITY.endPositionRecord, new JSONObject());
        } catch (Exception e) {
            Log.e(TAG, "endPositionRecord error=" + e.getLocalizedMessage());
        }
    }

    /**
     * Hide the heat map
     */
    public void hideHeatMap() {
        Log.i(TAG, "hideHeatMap");
        try {
            UnityManager.getInstance().sendEventToUnity(UnityManager.EVENT_TO_UNITY.hideHeatMap, new JSONObject());
        } catch (Exception e) {
            Log.e(TAG, "hideHeatMap error=" + e.getLocalizedMessage());
        }
    }

    /**
     * Will activate the magnetic geolocation system.
     */
    public void enableMagneticGeolocalization() {
        Log.i(TAG, "enableMagneticGeolocalization");
        try {
            UnityManager.getInstance().sendEventToUnity(UnityManager.EVENT_TO_UNITY.enableMagneticGeolocalization, new JSONObject());
        } catch (Exception e) {
            Log.e(TAG, "enableMagneticGeolocalization error=" + e.getLocalizedMessage());
        }
    }

    /**
     * Will disable the magnetic geolocation system.
     */
    public void disableMagneticGeolocalization() {
        Log.i(TAG, "disableMagneticGeolocalization");
        try {
            UnityManager.getInstance().sendEventToUnity(UnityManager.EVENT_TO_UNITY.disableMagneticGeolocalization, new JSONObject());
        } catch (Exception e) {
            Log.e(TAG, "disableMagneticGeolocalization error=" + e.getLocalizedMessage());
        }
    }

    /**
     * Check if the magnetic geolocalization is enabled
     *
     * @param listener will return if the magnetic Localization is activate or not
     */
    public void isMagneticGeolocalizationActive(final CallbackBoolean listener) {
        try {
            UnityManager.getInstance().sendEventToUnity(UnityManager.EVENT_TO_UNITY.isMagneticGeolocalizationActive, new JSONObject(),
                    new UnityManager.Callback() {
                        @Override
                        public void onResponse(JSONObject data, UnityManager.Callback callback) {
                            try {
                                // A reply without a boolean "enabled" key is logged and the
                                // listener is not called.
                                Log.d(TAG, "isMagneticGeolocalizationActive value = " + data.getBoolean("enabled"));
                                listener.onValue(data.getBoolean("enabled"));
                            } catch (JSONException e) {
                                Log.e(TAG, "isMagneticGeolocalizationActive error=" + e.getLocalizedMessage());
                            }
                        }
                    });
        } catch (Exception e) {
            Log.e(TAG, "isMagneticGeolocalizationActive error=" + e.getLocalizedMessage());
        }
    }

    /**
     * Get the TCPserver delay
     *
     * @param listener will return the TCPserver delay
     */
    public void getTCPServerDelay(final CallbackFloat listener) {
        try {
            UnityManager.getInstance().sendEventToUnity(UnityManager.EVENT_TO_UNITY.getTCPServerDelay, new JSONObject(),
                    new UnityManager.Callback() {
                        @Override
                        public void onResponse(JSONObject data, UnityManager.Callback callback) {
                            try {
                                Log.d(TAG, "getTCPServerDelay value = " + data.getDouble("delay"));
                                // The delay is read as a double and narrowed to float. A missing
                                // "delay" key is logged and the listener is not called.
                                listener.onValue((float) data.getDouble("delay"));
                            } catch (JSONException e) {
                                Log.e(TAG, "getTCPServerDelay error=" + e.getLocalizedMessage());
                            }
                        }
                    });
        } catch (Exception e) {
            Log.e(TAG, "getTCPServerDelay error=" + e.getLocalizedMessage());
        }
    }

    /**
     * Get the calibration data for magnetic geolocalization
     *
     * @param listener will return the calibration data as JSON
     */
    public void getCalibrationData(final CallbackJSON listener) {
        try {
            UnityManager.getInstance().sendEventToUnity(UnityManager.EVENT_TO_UNITY.getCalibrationData, new JSONObject(),
                    new UnityManager.Callback() {
                        @Override
                        public void onResponse(JSONObject data, UnityManager.Callback callback) {
                            try {
                                Log.d(TAG, "getCalibrationData value = " + data);
                                listener.onValue(data);
                            } catch (Exception e) {
                                Log.e(TAG, "getCalibrationData error=" + e.getLocalizedMessage());
                            }
                        }
                    });
        } catch (Exception e) {
            Log.e(TAG, "getCalibrationData error=" + e.getLocalizedMessage());
        }
    }

    /**
     * Get the sensor data for magnetic geolocalization
     *
     * @param listener will return the sensor data as JSON
     */
    public void getSensorData(final CallbackJSON listener) {
        try {
            UnityManager.getInstance().sendEventToUnity(UnityManager.EVENT_TO_UNITY.getSensorData, new JSONObject(),
                    new UnityManager.Callback() {
                        @Override
                        public void onResponse(JSONObject data, UnityManager.Callback callback) {
                            try {
                                Log.d(TAG, "getSensorData value = " + data);
                                listener.onValue(data);
                            } catch (Exception e) {
                                Log.e(TAG, "getSensorData error=" + e.getLocalizedMessage());
                            }
                        }
                    });
        } catch (Exception e) {
            Log.e(TAG, "getSensorData error=" + e.getLocalizedMessage());
        }
    }

    /**
     * Destroy the actually loaded map
     */
    public void destroyMap() {
        Log.i(TAG, "destroyMap");
        try {
            // Cleared before the event is sent, and even if sending throws. The next
            // displayMapWithId for the same id then loads the map again instead of returning
            // early.
            currentIdPlace = null;
            UnityManager.getInstance().sendEventToUnity(UnityManager.EVENT_TO_UNITY.destroyMap, new JSONObject());
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    /**
     * Get all metadata for every products
     *
     * @param listener will return a JSON containing all the metadata for every products
     */
    public void getAllMetaData(final CallbackJSON listener) {
        Log.i(TAG, "getAllMetaData");
        try {
            UnityManager.getInstance().sendEventToUnity(UnityManager.EVENT_TO_UNITY.getAllMetaData, new JSONObject(),
                    new UnityManager.Callback() {
                        @Override
                        public void onResponse(JSONObject data, UnityManager.Callback callback) {
                            try {
                                Log.d(TAG, "getAllMetaData value = " + data);
                                listener.onValue(data);
                            } catch (Exception e) {
                                Log.e(TAG, "getAllMetaData error=" + e.getLocalizedMessage());
                            }
                        }
                    });
        } catch (Exception e) {
            Log.e(TAG, "getSensorData error=" + e.getLocalizedMessage());
        }
    }

    /**
     * Method send to Unity to change a container color.
     *
     * @param color        color to change to.
     * @param id_container container to color.
     */
    public void setContainerColor(String color, String id_container) {
        Log.i(TAG, "setContainerColor idContainer=" + id_container);
        try {
            JSONObject data = new JSONObject();
            data.put("color", color);
            // This event uses the key "container", while setOutlineContainer and zoomOnContainer
            // use "id_container".
            data.put("container", id_container);
            UnityManager.getInstance().sendEventToUnity(UnityManager.EVENT_TO_UNITY.setContainerColor, data);
        } catch (Exception e) {
            Log.e(TAG, "setContainerColor error=" + e.getLocalizedMessage());
        }
    }

    /**
     * Method to get all the floors in the current map
     *
     * @param listener will return an list of all the floors in the map
     */
    public void getFloors(final CallbackJSON listener) {
        Log.i(TAG, "getFloors");
        try {
            UnityManager.getInstance().sendEventToUnity(UnityManager.EVENT_TO_UNITY.getFloors, new JSONObject(),
                    new UnityManager.Callback() {
                        @Override
                        public void onResponse(JSONObject data, UnityManager.Callback callback) {
                            try {
                                Log.d(TAG, "getFloors value = " + data);
                                listener.onValue(data);
                            } catch (Exception e) {
                                Log.e(TAG, "getFloors error=" + e.getLocalizedMessage());
                            }
                        }
                    });
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    /**
     * Method to switch to another floor
     *
     * @param floor id of the floor to switch to
     */
    public void setFloor(int floor) {
        try {
            JSONObject data = new JSONObject();
            // The floor is sent as an int here, while insertTemporaryWaypoint sends it as a
            // string.
            data.put("floor", floor);
            UnityManager.getInstance().sendEventToUnity(UnityManager.EVENT_TO_UNITY.setFloor, data);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    /**
     * Method to Re-display all floors
     */
    public void resetFloors() {
        try {
            UnityManager.getInstance().sendEventToUnity(UnityManager.EVENT_TO_UNITY.resetFloors, new JSONObject());
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }


    /**
     * Get all model name used in template mode
     *
     * @param listener will return a JSON containing all model name loaded
     */
    public void getAllTemplates(final CallbackJSON listener) {
        Log.i(TAG, "getAllTemplates");
        try {
            UnityManager.getInstance().sendEventToUnity(UnityManager.EVENT_TO_UNITY.getAllTemplates, new JSONObject(),
                    new UnityManager.Callback() {
                        @Override
                        public void onResponse(JSONObject data, UnityManager.Callback callback) {
                            try {
                                Log.d(TAG, "getAllTemplates value = " + data);
                                listener.onValue(data);
                            } catch (Exception e) {
                                Log.e(TAG, "getAllTemplates error=" + e.getLocalizedMessage());
                            }
                        }
                    });
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    /**
     * Make a template appear on top of a box. Template need to be load in the map before calling this method.
     *
     * @param id_container container where to attach the template.
     * @param template_name  name of the template to showed
     */
    public void setLocalTemplate(String id_container, String template_name){
        try {
            JSONObject data = new JSONObject();
            // Same "container" key as setContainerColor. The template must already be loaded in
            // the map.
            data.put("container", id_container);
            data.put("template", template_name);
            UnityManager.getInstance().sendEventToUnity(UnityManager.EVENT_TO_UNITY.setLocalTemplate, data);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }

    }

    /**
     * Clear a template appear on top of a box.
     *
     * @param id_container container where to remove the template.
     * @param template_name  name of the template to remove or set to null to remove all templates
     */
    public void clearLocalTemplate(String id_container, String template_name) {
        try {
            JSONObject data = new JSONObject();
            data.put("container", id_container);
            // Without a name the "template" key is omitted, which the method doc defines as
            // removing every template on the container.
            if (template_name != null){
                data.put("template", template_name);
            }
            UnityManager.getInstance().sendEventToUnity(UnityManager.EVENT_TO_UNITY.clearLocalTemplate, data);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    /**
     * Remove all templates attached to a container.
     *
     * @param id_container container where to remove the templates.
     */
    public void clearLocalTemplate(String id_container){
        // Passes null as the template name, so the whole container is cleared.
        clearLocalTemplate(id_container, null);
    }

    /**
     * Insert a temporary waypoint
     *
     * @param label        name of the waypoint
     * @param urlIcon  URL of the icon of the waypoint
     * @param latitude    coordinates of the waypoint
     * @param longitude   coordinates of the waypoint
     * @param floor       floor of the waypoint
     * @param listener     will call back when the waypoint is inserted
     */
    public void insertTemporaryWaypoint(String label, String urlIcon, String latitude, String longitude, String floor, final CallbackJSON listener) {
        try {
            JSONObject data = new JSONObject();
            data.put("label", label);
            data.put("url_icon", urlIcon);
            // Floor and coordinates are sent as strings, with the coordinates nested under
            // "position". The key names differ from insertWaypointInContainer ("label" and
            // "url_icon" here, "name" and "icon" there).
            data.put("floor", floor);
            JSONObject position = new JSONObject();
            position.put("latitude", latitude);
            position.put("longitude", longitude);
            data.put("position", position);

            UnityManager.getInstance().sendEventToUnity(UnityManager.EVENT_TO_UNITY.insertTemporaryWaypoint, data, new UnityManager.Callback() {
                @Override
                public void onResponse(JSONObject data, UnityManager.Callback callback) {
                    try {
                        Log.d(TAG, "insertTemporaryWaypoint value = " + data);
                        listener.onValue(data);
                    } catch (Exception e) {
                        Log.e(TAG, "insertTemporaryWaypoint error=" + e.getLocalizedMessage());
                    }
                }
            });
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    /**
     * Applies filters to user interface
     *
     * @param filters list of filters
     */
    public void filterUI(List<Filter> filters){
        try {
            JSONArray jsonArray = new JSONArray();

            // Filters are sent in list order. An empty list sends an empty array, and a null list
            // throws inside the try, so nothing is sent.
            for (Filter filter: filters) {
                JSONObject filterJSON = new JSONObject();
                filterJSON.put("key", filter.getKey());
                filterJSON.put("value", filter.getValue());
                filterJSON.put("exclude", filter.isExclude());
                jsonArray.put(filterJSON);
            }

            JSONObject data = new JSONObject();
            data.put("filter", jsonArray);
            UnityManager.getInstance().sendEventToUnity(UnityManager.EVENT_TO_UNITY.filterUI, data);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    /**
     * Enable realtime updates
     */
    public void enableRealTimeUpdates(){
        try {
            UnityManager.getInstance().sendEventToUnity(UnityManager.EVENT_TO_UNITY.enableRealTimeUpdates, new JSONObject());
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    /**
     * Set the UI scale
     */
    public void setUIScale(float scale){
        try {
            JSONObject data = new JSONObject();
            data.put("scale", scale);
            UnityManager.getInstance().sendEventToUnity(UnityManager.EVENT_TO_UNITY.setUIScale, data);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    //endregion

    // region CALLBACKS

    /**
     * Callback to link the call of the method with it's response.
     */
    public interface CallbackFloat {
        void onValue(float value);
    }

    /**
     * Callback to link the call of the method with it's response.
     */
    public interface CallbackJSON {
        void onValue(JSONObject value);
    }

    /**
     * Callback to link the call of the method with it's response.
     */
    public interface CallbackTakeScreenshot {
        void onScreenshot(Bitmap screenshot);
    }

    /**
     * Callback to link the call of the method with it's response.
     */
    public interface CallbackLoadMap {
        void onMapReady();
    }

    /**
     * Callback to link the call of the method with it's response.
     */
    public interface CallbackContainersFromEANS {
        /**
         * Also used by getProductFromReferences. The ids arrive in the order Unity returned them.
         */
        void onSuccess(ArrayList<Integer> ids);

        void onError(String message);
    }

    /**
     * Callback to get the containers Ids
     */
    public interface CallbackContainerJSONArray {
        void onSuccess(JSONArray containers);

        void onError(String message);
    }

    /**
     * Callback for compute the tsm algorithm
     */
    public interface CallbackComputeTSMAlgorithm {
        /**
         * The ids are in the order read from Unity's reply.
         */
        void onSuccess(ArrayList<Integer> ids);
    }

    // Receives either the parsed waypoints or a failure message from getWaypoints.
    public interface CallbackWaypoints {
        void onSuccess(ArrayList<JsonLightWayPoint> lightWayPoints);

        void onFailure(String message);
    }

    /**
     * Callback to link the call of the method with it's response.
     */
    public interface CallbackBoolean {
        void onValue(boolean value);
    }

    /**
     * Callback to link the itinerary details with the app
     */
    public interface CallbackItineraryDetails {
        void onSuccess(ArrayList<ItineraryDetail> itineraryDetails);
    }

    /**
     * Callback to send the sensors data
     */
    public interface CallbackSensorData {
        void onSensorData(ArrayList<SensorData> sensorData);
    }

    /**
     * Callback to send the calibration data
     */
    public interface CallbackCalibrationData {
        void onCalibrationData(ArrayList<CalibrationData> calibrationData);
    }

    // endregion
}
