/*
 * Builds JsonLightWayPoint models: parseLightWayPoints maps each array element in order through
 * parseLightWayPoint, which copies three strings and passes the nested icon object to
 * JsonIconParser.
 */
package mapsdk.fno.mapsdk.webservices.parsers;

import java.util.ArrayList;

import mapsdk.fno.mapsdk.models.JsonLightWayPoint;

import org.json.JSONArray;
import org.json.JSONObject;

public class LightWayPointParser {

    public static JsonLightWayPoint parseLightWayPoint(JSONObject jsonObject){

        JsonLightWayPoint jsonLightWayPoint=new JsonLightWayPoint();

        jsonLightWayPoint.setId(jsonObject.getString("id"));
        jsonLightWayPoint.setName(jsonObject.getString("name"));
        // idContainer is read as a string here, whereas EanProductParser reads it as an int.
        jsonLightWayPoint.setIdContainer(jsonObject.getString("idContainer"));
        // A missing or non-object icon throws, so no waypoint is returned.
        jsonLightWayPoint.setIcon(JsonIconParser.parseJsonIcon(jsonObject.getJSONObject("icon")));

        return jsonLightWayPoint;
    }

    public static ArrayList<JsonLightWayPoint> parseLightWayPoints(JSONArray jsonArray){
        ArrayList<JsonLightWayPoint> jsonLightWayPoints = new ArrayList<>();
        for(int i=0; i< jsonArray.length(); i++) {
            jsonLightWayPoints.add(parseLightWayPoint(jsonArray.getJSONObject(i)));
        }
        return  jsonLightWayPoints;
    }
}
