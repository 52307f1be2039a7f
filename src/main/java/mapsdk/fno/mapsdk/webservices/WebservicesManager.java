/*
 * Sends JSON HTTP requests on a background thread and hands the parsed reply to listeners on the
 * main thread. send opens the connection, adds the auth, version and language headers from the
 * shared instance, writes the body and picks the input or error stream by status code.
 * getStreamContents reads that stream as text, and parseData posts the JSON handling to
 * mainHandler. A BaseRequest reaches send with urlBaseApi prefixed to its path, so setUrlBaseApi
 * and init only affect requests sent after them.
 */
package mapsdk.fno.mapsdk.webservices;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;

import mapsdk.fno.mapsdk.webservices.requests.BaseRequest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class WebservicesManager {
    // ---------------------------------------------------------------------------------------------
    //  Fields
    // ---------------------------------------------------------------------------------------------

    private static WebservicesManager instance;

    /**
     * Joined to each request path with no separator by BaseRequest.execute, so the base keeps its
     * trailing slash and paths start without one; PROD until setUrlBaseApi picks another
     * environment.
     */
    private String urlBaseApi = WebEnvironment.PROD.url;

    /**
     * Sent as "Bearer " plus this value in the Authorization header; it stays the placeholder text
     * until init supplies a token.
     */
    private String authToken = "NOT SET";

    /**
     * These two values go out as the culture and api-version headers on every request.
     */
    private String codeLang = "FR";
    private String apiVersion = "1.0";

    private Handler mainHandler;   // Utiliser pour rappeler les callbacks dans le UI thread

    // ---------------------------------------------------------------------------------------------
    //  Constructor
    // ---------------------------------------------------------------------------------------------

    public static WebservicesManager getInstance() {
        // Created lazily on first use and then reused by every send and every request.
        if(instance == null) {
            instance = new WebservicesManager();
        }
        return instance;
    }

    private WebservicesManager() {
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Reads the stream in 4096-byte chunks and closes it; a 10,000-byte body takes reads of 4096,
     * 4096 and 1808 bytes before read returns -1.
     */
    private String getStreamContents(InputStream is) throws IOException {
        // An error response without a body has no error stream: it reads as empty.
        if(is == null) {
            return "";
        }
        // The bytes are decoded once at the end, so a character cut by a read boundary stays whole.
        ByteArrayOutputStream result = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int bytes;

        while((bytes = is.read(buffer)) != -1) {
            result.write(buffer, 0, bytes);
        }
        is.close();

        return result.toString("UTF-8");
    }

    /**
     * Runs on the main thread through mainHandler, so both listeners are called there. A top-level
     * JSON object is passed through as is; a top-level array is wrapped as {"array": [...]}, the
     * shape the picking requests read back.
     */
    private void parseData(final String final_data, final boolean success, final WebservicesSuccessListener listener, final WebservicesErrorListener errorListener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject obj = null;
                    try {
                        Object json = new JSONTokener(final_data).nextValue();

                        if(json instanceof JSONObject) {
                            obj = (JSONObject)json;
                        } else if(json instanceof JSONArray) {
                            JSONArray array = (JSONArray)json;
                            obj = new JSONObject();
                            obj.put("array", array);
                        }

                        // A string, number or null at top level leaves obj null and falls into the
                        // not-JSON branch.
                        if(obj == null) {
                            throw new Exception();
                        }
                    } catch(Exception notJson) {
                        // Pas du JSON valide: erreur, sauf si la requête a réussi (on continue avec un objet vide).
                        Log.d("MyAppTAG", "WebservicesManager -> RECEIVE NOT JSON: " + final_data);
                        if(!success) {
                            throw new Exception("ERROR (no details)");
                        }
                        // An empty 2xx body, which the tokener rejects, therefore reaches
                        // onSuccess as an empty object.
                        obj = new JSONObject("{}");
                    }

                    Log.d("MyAppTAG", "WebservicesManager -> \nRECEIVE :\n");

                    // Le JSON peut être trop long pour la méthode Log.d
                    int maxLogSize = 1000;
                    String string_to_print = obj.toString(4);
                    // Chunks of 1000 characters: a 2500-character dump logs [0,1000), [1000,2000)
                    // and [2000,2500) as i runs from 0 to 2.
                    for(int i = 0; i <= string_to_print.length() / maxLogSize; i++) {
                        int start = i * maxLogSize;
                        int end = (i+1) * maxLogSize;
                        end = end > string_to_print.length() ? string_to_print.length() : end;
                        Log.d("MyAppTAG", string_to_print.substring(start, end));
                    }

                    if(success) {
                        if(listener != null) {
                            listener.onSuccess(obj);
                        }
                    } else {
                        // A non-2xx reply becomes an exception whose message is the server's
                        // pretty-printed JSON, so errorListener receives that text; the catch
                        // below also turns exceptions thrown by listener.onSuccess into onError
                        // calls.
                        throw new Exception(obj.toString(4));
                    }

                } catch(Exception e) {
                    Log.d("MyAppTAG", "WebservicesManager -> " + e.getMessage());
                    Log.d("MyAppTAG", "WebservicesManager -> ERROR TRACES:");
                    e.printStackTrace();

                    if(errorListener != null) {
                        errorListener.onError(e.getMessage());
                    }
                }
            }
        });
    }

    /**
     * Each call starts its own thread, so several requests run at once and their callbacks may
     * arrive in any order. Header values are read from the instance when the thread runs.
     */
    public void send(final String url, final BaseRequest.HttpMethod method, final JSONObject postData, final WebservicesSuccessListener listener, final WebservicesErrorListener errorListener) {
        Thread t = new Thread() {
            public void run() {
                try {
                    URL u = new URL(url);
                    HttpURLConnection conn = (HttpURLConnection)u.openConnection();

                    conn.setRequestMethod(method.toString());

                    conn.setRequestProperty("Authorization", "Bearer " + WebservicesManager.getInstance().authToken);
                    conn.setRequestProperty("api-version", WebservicesManager.getInstance().apiVersion);
                    conn.setRequestProperty("culture", WebservicesManager.getInstance().codeLang);
                    conn.setDoInput(true);
                    conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");

                    Log.d("MyAppTAG", "####################");
                    Log.d("MyAppTAG", "CONNECT TO " + url);
                    Log.d("MyAppTAG", "METHOD: " + method.toString());
                    Log.d("MyAppTAG", "SEND DATA :\n");

                    if(postData != null) {
                        // Counts the top-level keys so the single_array case below applies only
                        // when that key is the sole one.
                        int dataCount = 0;
                        Iterator<String> iterator = postData.keys();
                        while(iterator.hasNext()) {
                            iterator.next();
                            dataCount++;
                        }

                        // A lone single_array key holding a JSONArray is sent as the bare array:
                        // {"single_array": [1, 2]} goes out as [1, 2]. Any other object, including
                        // one with single_array plus other keys, is sent whole.
                        if(dataCount == 1 && (postData.has("single_array") && postData.get("single_array") instanceof JSONArray)) {
                            Log.d("MyAppTAG", postData.getJSONArray("single_array").toString(4));
                            // Output must be enabled before getOutputStream, which otherwise
                            // throws.
                            conn.setDoOutput(true);
                            OutputStream os = conn.getOutputStream();
                            os.write(postData.getJSONArray("single_array").toString().getBytes("UTF-8"));
                            os.flush();
                            os.close();
                        } else {
                            Log.d("MyAppTAG", postData.toString(4));
                            conn.setDoOutput(true);
                            OutputStream os = conn.getOutputStream();
                            os.write(postData.toString().getBytes("UTF-8"));
                            os.flush();
                            os.close();
                        }
                    } else {
                        // Without a body, as for a GET, nothing is written and connect below opens
                        // the connection.
                        Log.d("MyAppTAG", "NO DATA");
                    }

                    // When a body was written, getOutputStream has already connected and this call
                    // is ignored.
                    conn.connect();

                    Log.d("MyAppTAG", "WebservicesManager -> RESPONSE CODE: " + conn.getResponseCode());
                    String result = "";
                    // Only 200 to 299 counts as success; any other code reads the error stream,
                    // which becomes an empty string when there is none, and parseData then reports
                    // ERROR (no details).
                    if (conn.getResponseCode() >= 200 && conn.getResponseCode() < 300) {
                        result = WebservicesManager.getInstance().getStreamContents(conn.getInputStream());
                        WebservicesManager.getInstance().parseData(result, true, listener, errorListener);
                    } else {
                        result = WebservicesManager.getInstance().getStreamContents(conn.getErrorStream());
                        WebservicesManager.getInstance().parseData(result, false, listener, errorListener);
                    }

                } catch (final Exception e) {
                    // Network and stream failures are reported on the main thread too.
                    WebservicesManager.getInstance().mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if(errorListener != null) {
                                errorListener.onError(e.getMessage());
                            }
                        }
                    });
                }
            }
        };
        t.start();
    }

    public String getUrlBaseApi() {
        return urlBaseApi;
    }

    /**
     * Stores the token used in the Authorization header of requests sent afterwards.
     */
    public void init(String token) {
        authToken = token;
    }

    public String getAuthToken() {
        return authToken;
    }

    // ---------------------------------------------------------------------------------------------
    //  Public methods
    // ---------------------------------------------------------------------------------------------

    public void setUrlBaseApi(WebEnvironment env) {
        // Affects later execute calls only, since execute builds the full URL once and passes it
        // to send.
        urlBaseApi = env.url;
    }

    // ---------------------------------------------------------------------------------------------
    //  Listener interfaces
    // ---------------------------------------------------------------------------------------------

    public interface WebservicesSuccessListener {
        /**
         * Called on the main thread with the reply object, or with a top-level array wrapped under
         * the key array.
         */
        void onSuccess(JSONObject json);
    }

    public interface WebservicesErrorListener {
        /**
         * Called on the main thread with an exception message: the server's JSON text for a
         * non-2xx reply, ERROR (no details) for a non-JSON one, or the text of a network or stream
         * failure.
         */
        void onError(String errorMessage);
    }
}
