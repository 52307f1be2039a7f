/*
 * Builds EANProduct models from JSON: parseEanProducts maps each array element, in order, through
 * parseEanProduct, which copies three keyed fields.
 */
package mapsdk.fno.mapsdk.webservices.parsers;

import java.util.ArrayList;

import mapsdk.fno.mapsdk.models.EANProduct;

import org.json.JSONArray;
import org.json.JSONObject;

public class EanProductParser {

    public static ArrayList<EANProduct> parseEanProducts(JSONArray jsonEanProduct){
        ArrayList<EANProduct> eanProducts= new ArrayList<>();
        // An empty array gives an empty list; any non-object element throws and no list is
        // returned.
        for (int i=0;i<jsonEanProduct.length();i++){
            eanProducts.add(parseEanProduct(jsonEanProduct.getJSONObject(i)));
        }
        return eanProducts;
    }

    public static EANProduct parseEanProduct(JSONObject jsonEanProduct){
        EANProduct eanProduct=new EANProduct();
        eanProduct.setEanProduct(jsonEanProduct.getString("eanProduct"));
        eanProduct.setRefCustomer(jsonEanProduct.getString("refCustomer"));
        // idContainer must be numeric.
        eanProduct.setIdContainer(jsonEanProduct.getInt("idContainer"));
        return eanProduct;
    }
}
