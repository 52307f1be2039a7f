package mapsdk.fno.mapsdk.webservices.requests;

import mapsdk.fno.mapsdk.webservices.WebservicesManager;

import org.json.JSONObject;

/*
Une requête doit heriter de cette classe.

Une requête dois établir les champs suivant :
path
method
body
errorListener

Une requête doit definir la méthode suivante :
onSuccess(JSONObject json)
 */
public abstract class BaseRequest implements WebservicesManager.WebservicesSuccessListener, WebservicesManager.WebservicesErrorListener {

    /**
     * Each name is sent verbatim, via toString, as the HTTP request method.
     */
    public enum HttpMethod {
        GET,
        POST,
        DELETE,
        PUT
    }

    // ---------------------------------------------------------------------------------------------
    //  Fields
    // ---------------------------------------------------------------------------------------------

    protected String path;                                  // URL apres le base 'WebservicesManager.urlBaseApi'
    protected HttpMethod method;
    protected JSONObject body;
    protected WebservicesManager.WebservicesErrorListener errorListener;

    public void execute() {
        // The request acts as its own success and error listener. The URL is the base at execute
        // time plus path.
        WebservicesManager.getInstance().send(WebservicesManager.getInstance().getUrlBaseApi() + path, method, body, this, this);
    }

    @Override
    public void onError(String errorMessage) {
        // With no errorListener, errors are dropped.
        if (errorListener != null) {
            errorListener.onError(errorMessage);
        }
    }
}
