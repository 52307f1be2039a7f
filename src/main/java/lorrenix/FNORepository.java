/*
 * Asks the web service for the top nbProducts products through TopProductsRequest, then passes the
 * JSON array or the error message to the caller's callback. Errors are also logged.
 */
package lorrenix;

import android.util.Log;

import mapsdk.fno.mapsdk.webservices.WebservicesManager;
import mapsdk.fno.mapsdk.webservices.requests.picking.TopProductsRequest;

import org.json.JSONArray;

public class FNORepository {

    //Webservices
    public static void getTopProducts(final int nbProducts, final MapFNO.CallbackContainerJSONArray callback) {
        Log.i("FNORepository", "getTopProducts nbProducts:" + nbProducts);
        TopProductsRequest request = new TopProductsRequest(nbProducts, new TopProductsRequest.TopProductsCallback() {
            @Override
            public void onSuccess(JSONArray products) {
                callback.onSuccess(products);
            }
        }, new WebservicesManager.WebservicesErrorListener() {
            @Override
            public void onError(String error) {
                Log.e("FNORepository", error);
                callback.onError(error);
            }
        });
        // The request is built with both listeners attached, and only then started.
        request.execute();
    }
}
