/*
 * Starts the map module with a token and the development API environment, puts a MapFNO view on
 * screen and asks it for place 1. Only once that map reports ready does it send three EANs to
 * learn the containers to visit, and it logs either the ordered ids or the error. The activity's
 * resume, pause and destroy are forwarded to the same view.
 */
package example;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;

import lorrenix.MapFNO;
import mapsdk.fno.mapsdk.webservices.WebEnvironment;

/**
 * An app's screen that shows the map of place 1 and, once it is ready, finds the containers of
 * three products.
 */
public class MapExampleActivity extends Activity {

    private static final String TAG = "MapExample";

    private MapFNO map;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MapFNO.init("example-token");
        MapFNO.setEnvironmentForAPI(WebEnvironment.DEV);
        // The static setup of token, environment and module runs before the view is constructed,
        // the same order used wherever a MapFNO is built here.
        MapFNO.startModuleMap(this);
        map = new MapFNO(this);
        setContentView(map);

        map.displayMapWithId(1, new MapFNO.CallbackLoadMap() {
            @Override
            public void onMapReady() {
                Log.i(TAG, "map of place " + MapFNO.getCurrentIdPlace() + " is ready");
                ArrayList<String> eans = new ArrayList<>(Arrays.asList("3017620422003", "5449000000996", "3228857000166"));
                // The lookup is issued inside onMapReady, so it runs against the place just
                // displayed; the ids arrive in the order the map returns them.
                map.getProductFromEANs(eans, new MapFNO.CallbackContainersFromEANS() {
                    @Override
                    public void onSuccess(ArrayList<Integer> ids) {
                        Log.i(TAG, "containers to visit, in order: " + ids);
                    }

                    @Override
                    public void onError(String message) {
                        Log.e(TAG, "no containers: " + message);
                    }
                });
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        map.onResume();
    }

    @Override
    protected void onPause() {
        // The map pauses before the activity and is destroyed before it, the reverse of onResume,
        // where the activity goes first.
        map.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        map.onDestroy();
        super.onDestroy();
    }
}
