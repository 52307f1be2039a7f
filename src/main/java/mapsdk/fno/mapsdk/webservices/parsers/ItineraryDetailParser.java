/*
 * Maps itinerary step JSON onto ItineraryDetail models: parseItineraryDetails runs
 * parseItineraryDetail on each array element in order, and that method copies text, distance and
 * floor, then flattens two nested x/y/z objects into six setters.
 */
package mapsdk.fno.mapsdk.webservices.parsers;

import java.util.ArrayList;

import mapsdk.fno.mapsdk.models.ItineraryDetail;

import org.json.JSONArray;
import org.json.JSONObject;

public class ItineraryDetailParser {
    public static ItineraryDetail parseItineraryDetail(JSONObject json) {
        ItineraryDetail itineraryDetail = new ItineraryDetail();
        itineraryDetail.setDescription(json.getString("description"));
        itineraryDetail.setDistance(json.getDouble("distance"));
        itineraryDetail.setFloor(json.getDouble("floor"));
        // Both direction and relativePosition must be objects holding x, y and z; if any is
        // missing, getJSONObject or getDouble throws and no step is returned.
        JSONObject jsonDirection = json.getJSONObject("direction");
        itineraryDetail.setDirectionX(jsonDirection.getDouble("x"));
        itineraryDetail.setDirectionY(jsonDirection.getDouble("y"));
        itineraryDetail.setDirectionZ(jsonDirection.getDouble("z"));
        JSONObject jsonRelativePosition = json.getJSONObject("relativePosition");
        itineraryDetail.setRelativePositionX(jsonRelativePosition.getDouble("x"));
        itineraryDetail.setRelativePositionY(jsonRelativePosition.getDouble("y"));
        itineraryDetail.setRelativePositionZ(jsonRelativePosition.getDouble("z"));
        return itineraryDetail;
    }

    public static ArrayList<ItineraryDetail> parseItineraryDetails(JSONArray jsonItineraryDetails) {
        ArrayList<ItineraryDetail> itineraryDetails = new ArrayList<>();
        // Index i in the result matches index i in the array, and empty input gives an empty list.
        for (int i = 0; i < jsonItineraryDetails.length(); i++) {
            itineraryDetails.add(parseItineraryDetail(jsonItineraryDetails.getJSONObject(i)));
        }
        return itineraryDetails;
    }
}
