/*
 * Sends a device-token reset for the signed-in user through one lazily built Volley queue, which
 * getRequestQueue hands to any caller in the package. unregister reads uid and token from
 * BaseApplication at call time, so those must be set before it runs, and the server's reply is
 * only logged.
 */
package com.sz.panamera.yc;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.sz.panamera.yc.globle.BaseApplication;
import com.sz.panamera.yc.globle.LogUtils;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Talks to the app server about this device's push registration.
 */
public final class ServerUtilities {

    private static RequestQueue sRequestQueue;

    /** The app's one queue for push registration requests, shared with GCMIntentService. */
    static synchronized RequestQueue getRequestQueue(Context context) {
        // Built on first use from the application context, so the long-lived queue holds no
        // activity; synchronized keeps two first callers from building two queues.
        if (sRequestQueue == null) {
            sRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return sRequestQueue;
    }

    /**
     * Tells the server that regId is no longer this device's push token: setdevicetoken with an
     * empty deviceToken.
     */
    public static void unregister(final Context context, final String regId) {
        LogUtils.i("unregistering device (regId = " + regId + ")");
        HashMap<String, Object> heads = new HashMap<>();
        heads.put("uid", BaseApplication.getInstance().getUid());
        heads.put("token", BaseApplication.getInstance().getToken());
        // The empty token is what clears the registration; regId itself is only logged and never
        // sent.
        heads.put("deviceToken", "");
        heads.put("clientType", "android");
        heads.put("developerId", 10000001);
        // Volley sends the map as the JSON body; success and failure are both only logged, with no
        // retry.
        getRequestQueue(context).add(new JsonObjectRequest(Request.Method.POST,
                "https://api.cloud.example/v1/device/setdevicetoken", new JSONObject(heads),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        LogUtils.i("unregister onResponse：" + response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.e("unregister onErrorResponse：" + error);
            }
        }));
    }
}
