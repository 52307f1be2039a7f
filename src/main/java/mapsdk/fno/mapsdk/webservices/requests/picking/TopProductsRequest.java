/*
 * Fetches a given number of random products for the current place with a GET and passes the raw
 * JSON array to the callback on the main thread. The constructor only sets path and listeners;
 * execute from BaseRequest sends it, and with no body send writes nothing.
 */
package mapsdk.fno.mapsdk.webservices.requests.picking;

import lorrenix.MapFNO;

import mapsdk.fno.mapsdk.webservices.WebservicesManager;
import mapsdk.fno.mapsdk.webservices.requests.BaseRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Obtenir une liste de X produits aléatoires
 */
public class TopProductsRequest extends BaseRequest {

    // ---------------------------------------------------------------------------------------------
    //  Fields
    // ---------------------------------------------------------------------------------------------

    private TopProductsCallback listener;

    // ---------------------------------------------------------------------------------------------
    //  Constructor
    // ---------------------------------------------------------------------------------------------

    public TopProductsRequest(int quantity, TopProductsCallback listener, WebservicesManager.WebservicesErrorListener errorListener) {
        super();
        try {
            this.method = HttpMethod.GET;
            // The quantity is appended as the last path segment: 5 gives
            // Place/<id>/Product/Random/5; it is not range-checked here.
            this.path = "Place/" + MapFNO.getCurrentIdPlace() + "/Product/Random/" + quantity;
            this.errorListener = errorListener;
            this.listener = listener;
        } catch(Exception e) {
            // Any failure while building passes its text to onError.
            onError(e.toString());
        }
    }

    // ---------------------------------------------------------------------------------------------
    //  Overrides
    // ---------------------------------------------------------------------------------------------

    @Override
    public void onSuccess(JSONObject json) {
        try {
            // The server's top-level array arrives here wrapped under the key array by
            // WebservicesManager.parseData.
            JSONArray jsonArray = json.getJSONArray("array");
            this.listener.onSuccess(jsonArray);
        } catch(JSONException e) {
            // A reply without the array goes to errorListener; an exception from the listener
            // itself propagates to parseData, which routes it back through onError.
            onError(e.getMessage());
        }
    }

    // ---------------------------------------------------------------------------------------------
    //  Listener interface
    // ---------------------------------------------------------------------------------------------

    public interface TopProductsCallback {
        /**
         * Receives the products as an unparsed JSONArray, unlike the picking requests, which hand
         * over EANProduct lists.
         */
        void onSuccess(JSONArray list);
    }
}
