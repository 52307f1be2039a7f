/*
 * Copies an icon JSON object's id, name and urlIcon strings into a new JsonIcon; getString throws
 * if any key is absent.
 */
package mapsdk.fno.mapsdk.webservices.parsers;

import mapsdk.fno.mapsdk.models.JsonIcon;

import org.json.JSONObject;

public class JsonIconParser {

    public static JsonIcon parseJsonIcon(JSONObject jsonObject){

        JsonIcon jsonIcon=new JsonIcon();

        jsonIcon.setId(jsonObject.getString("id"));
        jsonIcon.setName(jsonObject.getString("name"));
        jsonIcon.setUrlIcon(jsonObject.getString("urlIcon"));

        return jsonIcon;
    }
}
