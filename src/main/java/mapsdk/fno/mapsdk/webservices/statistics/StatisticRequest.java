/*
 * Reports one usage event by POST to the current place's statistics path: the constructor fills
 * BaseRequest's method, path, listeners and JSON body, and onSuccess calls the SuccessListener,
 * ignoring the response.
 */
package mapsdk.fno.mapsdk.webservices.statistics;

import lorrenix.MapFNO;

import mapsdk.fno.mapsdk.webservices.WebservicesManager;
import mapsdk.fno.mapsdk.webservices.requests.BaseRequest;

import org.json.JSONObject;

public class StatisticRequest extends BaseRequest {
    private SuccessListener listener;

    public StatisticRequest(StatisticEvent statisticEvent, JSONObject data, final SuccessListener successListener, WebservicesManager.WebservicesErrorListener errorListener) {

        try {
            this.method = HttpMethod.POST;

            // The place id is read once, when the request is built.
            this.path = "Statistic/Place/" + MapFNO.getCurrentIdPlace();
            this.errorListener = errorListener;
            this.listener = successListener;

            body = new JSONObject();
            // type is the constant's name, such as CLICK_QRCODE; data is omitted when null.
            body.put("type", statisticEvent.toString());
            if (data != null)
                body.put("data", data);

        } catch (Exception e) {
            onError(e.toString());
        }
    }
    @Override
    public void onSuccess(JSONObject response) {
        listener.onSuccess();
    }


    public interface SuccessListener {
        void onSuccess();
    }

    public enum StatisticEvent {
        ITINERARY_TO_PLACE,
        CLICK_QRCODE,
        INITIALIZATION,
        PLACE_LOADED
    }
}
