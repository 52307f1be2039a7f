/*
 * Asks the server, by POST, for the products matching a list of barcodes at the current place,
 * then passes the parsed list to the caller on the main thread. The constructor only prepares
 * path, body and listeners; nothing is sent until execute from BaseRequest is called. The reply is
 * expected as a top-level array, which WebservicesManager wraps under the key array before
 * onSuccess unpacks it.
 */
package mapsdk.fno.mapsdk.webservices.requests.picking;

import lorrenix.MapFNO;

import java.util.ArrayList;

import mapsdk.fno.mapsdk.models.EANProduct;
import mapsdk.fno.mapsdk.webservices.WebservicesManager;
import mapsdk.fno.mapsdk.webservices.parsers.EanProductParser;
import mapsdk.fno.mapsdk.webservices.requests.BaseRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Obtenir une liste de produit à partir d'une liste de Code Barres
 */
public class ProductsByEanRequest extends BaseRequest {

    // ---------------------------------------------------------------------------------------------
    //  Fields
    // ---------------------------------------------------------------------------------------------

    private OnEanProductsListener listener;

    // ---------------------------------------------------------------------------------------------
    //  Constructor
    // ---------------------------------------------------------------------------------------------

    public ProductsByEanRequest(ArrayList<String> eans, OnEanProductsListener listener, WebservicesManager.WebservicesErrorListener errorListener) {
        super();
        try {
            this.method = HttpMethod.POST;
            this.path = "Picking/Place/" + MapFNO.getCurrentIdPlace() + "/Products/Eans";
            this.errorListener = errorListener;
            this.listener = listener;

            // The body becomes {"eans": [...]}, sent as an object because its only key is not
            // single_array.
            JSONArray jsonArray = new JSONArray(eans);
            body = new JSONObject();
            body.put("eans", jsonArray);
        } catch(Exception e) {
            // Any failure while building passes its text to onError, which forwards it to
            // errorListener when one is set.
            onError(e.toString());
        }
    }

    // ---------------------------------------------------------------------------------------------
    //  Overrides
    // ---------------------------------------------------------------------------------------------

    @Override
    public void onSuccess(JSONObject json) {
        try {
            // A success reply that was an object, or an empty body turned into {}, has no array
            // key, so getJSONArray throws and the caller gets onError instead of a list.
            JSONArray jsonArray = json.getJSONArray("array");
            ArrayList<EANProduct> eanProducts = EanProductParser.parseEanProducts(jsonArray);
            listener.onSuccess(eanProducts);
        } catch(JSONException e) {
            onError(e.getMessage());
        }
    }

    // ---------------------------------------------------------------------------------------------
    //  Listener interface
    // ---------------------------------------------------------------------------------------------

    public interface OnEanProductsListener {
        void onSuccess(ArrayList<EANProduct> list);
    }
}
