/*
 * Bound Android service that, once created, posts a user-config request to the backend through a
 * Volley queue it creates on first use, and routes each JSON reply by its request tag into
 * getHttpResultForTag. Replies are parsed into nested maps and screened by filterNull. They are
 * then used either to store the per-user motion-alarm push flag through SharedPreUtils or to
 * rebuild the person list held by BaseApplication. A reply whose status code is not 200 re-sends
 * the matching request, up to three times per counter. The tags also serve as Volley cancel keys,
 * so onDestroy cancels both before stopping the queue; clients reach the instance through
 * LocalBinder.
 */
package com.sz.panamera.yc.service;

import android.annotation.TargetApi;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import com.sz.panamera.yc.bean.Person;
import com.sz.panamera.yc.globle.BaseApplication;
import com.sz.panamera.yc.globle.LogUtils;
import com.sz.panamera.yc.utils.JSONUtils;
import com.sz.panamera.yc.utils.SharedPreUtils;
import com.sz.panamera.yc.utils.Utils;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：请求用户配置和人物数据。
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class HttpService extends Service {
    /**
     * 重要属性与常量定义
     */
    private static final String TAG = "HttpService";
    private final int SDCARD_TYPE = 0;
    private final int MEMORY_TYPE = 1;
    /**
     * Every bind returns this one binder, so all bound clients reach the same service instance.
     */
    private final IBinder mBinder = new LocalBinder();// 绑定服务
    private Context mContext;
    /**
     * Created on the first httpResquest call and stopped in onDestroy; it stays null until a
     * request is made.
     */
    private RequestQueue mVolley;
    /**
     * Index 0 tags user-config requests and index 1 tags person requests; the same strings select
     * the reply branch and act as cancel keys.
     */
    private String[] httpTag = {"getUserConfig", "getPersons"};
    /**
     * Counts user-config replies whose _code is not 200; nothing in this class resets it, so after
     * three re-sends any further failures are only counted.
     */
    int error_getUserConfig = 0;
    /**
     * Same counting rule as error_getUserConfig, applied to person requests.
     */
    int error_getPersons = 0;

    public HttpService() {

    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.e(TAG, "-onStartCommand--HttpService_onStartCommand");
        // No work starts here; requests go out from onCreate, so repeated start commands do not
        // re-send them.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // mContext must be set before init, because the user-config reply handler passes it to
        // SharedPreUtils.
        mContext = BaseApplication.getInstance();
        LogUtils.e("HttpService-onCreate--HttpService onCreate");
        // init sends only the user-config request.
        init();
    }

    private void init() {
        getUserConfig();
    }

    /**
     * 获取所有人物
     */
    private void getPersons() {
        // Any exception while building or queueing is swallowed, so nothing is sent and the retry
        // counter is left unchanged.
        try {
            HashMap<String, Object> data = new HashMap<>();
            data.put("uid", BaseApplication.getInstance().getUid());
            data.put("token", BaseApplication.getInstance().getToken());
            httpResquest(httpTag[1], "https://api.camera.example/v1/face/getPersons", data);
        } catch (Exception e) {
        }
    }

    /**
     * 获取用户配置
     */
    private void getUserConfig() {
        // Request body has the shape {"uid":…,"token":…,"fields":["motionAlarm"]}.
        JSONObject data = new JSONObject();
        try {
            data.put("uid", BaseApplication.getInstance().getUid());
            data.put("token", BaseApplication.getInstance().getToken());
            JSONArray mJSONArray = new JSONArray();
            mJSONArray.put("motionAlarm");
            data.put("fields", mJSONArray);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {

        }
        // Sent even if building the body failed partway, carrying whatever keys were put before
        // the exception.
        httpResquest(httpTag[0], "https://api.camera.example/v1/device/getUserConfig", data);
    }

    /**
     * （onResponse）根据tag获取相应的请求结果
     *
     * @param tag
     * @param result
     */
    @SuppressWarnings("unchecked")
    protected void getHttpResultForTag(String tag, HashMap<String, Object> result) {
        // 过滤后无有效状态时不处理
        if (result == null || result.get("_status") == null) {
            // filterNull has already turned a _status without _code into null, so both malformed
            // shapes stop here.
            return;
        }
        //异步获取数据成功
        HashMap<String, Object> getStatus = (HashMap<String, Object>) result.get("_status");
        if (httpTag[0].equals(tag)) {
            // _code is read through toString, so a numeric 200 and the string "200" both pass; a
            // non-numeric code throws NumberFormatException.
            if (Integer.parseInt(getStatus.get("_code").toString()) == 200) {//状态正常
                int motionAlarm = 0;
                // Data is used only when it is present and Utils.isNull accepts its string form.
                if (result.get("data") != null && Utils.isNull(result.get("data").toString())) {
                    HashMap<String, Object> data = (HashMap<String, Object>) result.get("data");
                    try {
                        // A missing key unboxes null and a non-Integer value fails the cast; both
                        // are caught, leaving motionAlarm at 0.
                        motionAlarm = (Integer) data.get("motionAlarm");
                    } catch (Exception e) {

                    }
                    LogUtils.e(TAG, "----motionAlarm:" + motionAlarm);
                    // 0 (including that fallback) stores false under the uid key, 1 stores true,
                    // and any other value such as 2 writes nothing.
                    if (motionAlarm == 0) {
                        SharedPreUtils.getInstance(mContext).setPuth("" + BaseApplication.getInstance().getUid(), false);
                    } else if (motionAlarm == 1) {
                        SharedPreUtils.getInstance(mContext).setPuth("" + BaseApplication.getInstance().getUid(), true);
                    }
                }
            } else {
                // Three failing replies raise the counter to 1, 2 and 3, and each re-sends; the
                // fourth failure raises it to 4 and sending stops.
                error_getUserConfig++;
                if (error_getUserConfig <= 3) {
                    getUserConfig();
                }
            }
        } else if (httpTag[1].equals(tag)) {
            if (Integer.parseInt(getStatus.get("_code").toString()) == 200) {//状态正常
                if (result.get("data") != null && Utils.isNull(result.get("data").toString())) {
                    // Expected to be a list of maps, each with personId, name and facecount keys.
                    ArrayList<HashMap<String, Object>> getData = (ArrayList<HashMap<String, Object>>) result.get("data");
                    if (getData == null) {
                        if (BaseApplication.getInstance().getList_Person() != null) {
                            BaseApplication.getInstance().getList_Person().clear();
                        }
                    } else {
                        // An existing list is cleared and refilled rather than replaced, so anyone
                        // holding that list reference sees the new contents.
                        if (BaseApplication.getInstance().getList_Person() == null) {
                            BaseApplication.getInstance().setList_Person(new ArrayList<Person>());
                        } else {
                            BaseApplication.getInstance().getList_Person().clear();
                        }
                        int personId = 0;
                        String name = "";
                        int facecout = 0;
                        for (int i = 0; i < getData.size(); i++) {
                            // Numbers are parsed through toString, so
                            // {"personId":7,"name":"A","facecount":3} becomes Person("A", 7, 3),
                            // the constructor taking name first.
                            personId = Integer.parseInt(getData.get(i).get("personId").toString());
                            name = getData.get(i).get("name").toString();
                            facecout = Integer.parseInt(getData.get(i).get("facecount").toString());
                            Person mPerson = new Person(name, personId, facecout);
                            BaseApplication.getInstance().getList_Person().add(mPerson);
                        }
                    }
                } else {
                    // Missing or rejected data empties the list, so people from an earlier reply
                    // do not linger.
                    LogUtils.e(TAG, "***result.get(data)==null****");
                    if (BaseApplication.getInstance().getList_Person() != null) {
                        BaseApplication.getInstance().getList_Person().clear();
                    }
                }
            } else {
                error_getPersons++;
                if (error_getPersons <= 3) {
                    getPersons();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.e(TAG, "-onDestroy--HttpService onDestroy");
        // Cancelling the tags before stopping the queue keeps Volley from delivering pending
        // replies to the destroyed service.
        cancelAllHttpByTag(httpTag);
        if (mVolley != null) {
            mVolley.stop();
        }
    }

    //http 请求
    public void httpResquest(final String tag, String url, JSONObject params) {
        // Uses the application context rather than the service itself for the queue.
        if (mVolley == null) {
            mVolley = Volley.newRequestQueue(getApplication());
        }
        LogUtils.e(TAG, "-RequestURL：" + url);
        LogUtils.e(TAG, "-RequestURL：" + params.names());
        // POSTs params as the JSON body; Volley delivers the listeners on the main thread by
        // default, so the reply handling and retry counters run there.
        JsonObjectRequest jsonObjRequest = new JsonObjectRequest(Request.Method.POST, url, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            LogUtils.e(TAG, "onResponse：" + response.toString());
                            HashMap<String, Object> content
                                    = (HashMap<String, Object>) JSONUtils.parseJsonResponse(response.toString());
                            // The tag captured from this call decides which branch of
                            // getHttpResultForTag handles the reply.
                            getHttpResultForTag(tag, filterNull(content));
                        } catch (JSONException e) {
                            // A reply that cannot be parsed is only logged and does not count
                            // toward retries.
                            LogUtils.e(TAG, "response is not a jsonobject  error:", e);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Transport errors such as timeouts are only logged; just a server-reported
                // non-200 _code triggers a re-send.
                LogUtils.e(TAG, "onErrorResponse：" + error.toString());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json; charset=UTF-8");
                return headers;
            }
        };
        // 20,000 ms first timeout and one Volley-level retry; with backoff 1.0 the retry's timeout
        // doubles to 40,000 ms.
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 1, 1.0f));
        // The tag lets cancelHttpByTag and cancelAllHttpByTag remove this request while it is
        // queued.
        jsonObjRequest.setTag(tag);
        mVolley.add(jsonObjRequest);
    }

    /**
     * 发送http请求
     */
    public void httpResquest(final String tag, String url, final HashMap<String, Object> data) {
        // Same flow as the JSONObject overload, except the body is built from the map through new
        // JSONObject(data); getPersons uses this path.
        if (mVolley == null) {
            mVolley = Volley.newRequestQueue(getApplication());
        }
        JsonObjectRequest jsonObjRequest;
        LogUtils.e(TAG, "-RequestURL：" + url);
        LogUtils.e(TAG, "-params:" + data.keySet());
        jsonObjRequest = new JsonObjectRequest(Request.Method.POST, url, new JSONObject(data),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            LogUtils.e(TAG, "onResponse：" + response.toString());
                            HashMap<String, Object> content
                                    = (HashMap<String, Object>) JSONUtils.parseJsonResponse(response.toString());
                            getHttpResultForTag(tag, filterNull(content));
                        } catch (JSONException e) {
                            LogUtils.e(TAG, "response is not a jsonobject  error:", e);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.e(TAG, "onErrorResponse：" + error.toString());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json; charset=UTF-8");
                return headers;
            }
        };
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 1, 1.0f));
        jsonObjRequest.setTag(tag);
        mVolley.add(jsonObjRequest);
    }

    //用于get附加上参键
    private String getUriParams(HashMap<String, Object> hashMap) {
        StringBuilder sb = null;
        if (hashMap != null) {
            sb = new StringBuilder();
            Iterator<Map.Entry<String, Object>> iterator = hashMap.entrySet()
                    .iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Object> entry = iterator.next();
                Object key = entry.getKey();
                Object value = entry.getValue();
                sb.append(key + "=" + value + "&");
            }
        }
        // Drops the trailing '&', so entries a=1 and b=2 give "a=1&b=2", in HashMap iteration
        // order.
        return sb.substring(0, sb.length() - 1);
    }

    /**
     * （onResponse）根据tag获取相应的请求结果
     *
     * @param tag
     * @param result
     */
    protected void getHttpResultForTag(String tag, HashMap<String, Object> result, JSONObject response) {
    }

    /**
     * 过滤数据
     */
    private HashMap<String, Object> filterNull(HashMap<String, Object> result) {
        HashMap<String, Object> getJson;
        // A result with no _status passes through unchanged and is then dropped by the _status
        // check in getHttpResultForTag.
        if (result != null && result.get("_status") != null) {
            getJson = ((HashMap<String, Object>) result.get("_status"));
            if (getJson != null && getJson.get("_code") != null) {
            } else {
                // For example {"_status":{}} becomes null, while {"_status":{"_code":200}} is
                // returned as is.
                result = null;
            }
        }
        return result;
    }

    /****
     * 根据tag移除http请求
     */
    protected synchronized void cancelHttpByTag(String tag) {
        if (mVolley != null) {
            // Cancels every queued or in-flight request carrying an equal tag; a cancelled request
            // gets no callback.
            mVolley.cancelAll(tag);
        }
    }

    /***
     * 根据tag数值移除http请求
     */
    protected synchronized void cancelAllHttpByTag(String[] tagRemove) {
        // Cancels each tag in array order, using the same rule as cancelHttpByTag.
        for (int i = 0, length = tagRemove.length; i < length; i++) {
            mVolley.cancelAll(tagRemove[i]);
        }
    }

    /****
     * 中间对象
     */
    public class LocalBinder extends Binder {
        /**
         * Gives same-process clients the running instance, so they can call its public methods
         * such as httpResquest directly.
         */
        public HttpService getService() {
            return HttpService.this;
        }
    }
}
