/*
 * Handles GCM push callbacks: on registration it posts the registration id to a backend over
 * Volley, and it turns incoming messages into status-bar notifications that open
 * NotificationActivity. The registration path runs userPush, then httpResquest, then onResponse,
 * filterNull and getHttpResultForTag, which picks its branch by the request tag "push". Failed
 * requests go through onErrorResponse, filterHttp (a toast) and httpError instead. Message
 * notifications read did, capture_time, sd_in and title from the JSON "content" extra and pass
 * them on as intent extras. Each message gets a new id from the static notificationId counter so
 * messages stack, while deleted-message notices always reuse id 0. The Volley queue is created on
 * the first request and is shared with the cancel helpers.
 */
package com.sz.panamera.yc;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;
import com.sz.panamera.yc.globle.BaseApplication;
import com.sz.panamera.yc.globle.CommonUtilities;
import com.sz.panamera.yc.globle.GToast;
import com.sz.panamera.yc.globle.LogUtils;
import com.sz.panamera.yc.utils.JSONUtils;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GCMIntentService extends GCMBaseIntentService {

    private static final String TAG = GCMIntentService.class.getSimpleName();
    /**
     * Created on the first httpResquest call; cancelHttpByTag and cancelAllHttpByTag use it
     * afterwards.
     */
    protected RequestQueue mVolley;
    /**
     * Shared counter, so it keeps counting when the service object is recreated.
     */
    static int notificationId = 0;
    /**
     * Holds the last mapped Volley error. An error type that matches no branch leaves it at -1.
     */
    private int currentErrorCode = -1;
    /**
     * Its single entry is both the tag userPush sends with and the key getHttpResultForTag
     * compares against, so the two must stay in step.
     */
    private String[] httpTag = {"push"};

    public GCMIntentService() {
        super("YOUR_GCM_SENDER_ID");
    }

    @Override
    protected void onRegistered(Context context, String registrationId) {
        Log.e(TAG, "**********************************************");
        Log.e(TAG, "Device registered: regId = " + registrationId);
        Log.e(TAG, "**********************************************");
        CommonUtilities.displayMessage(context, getString(R.string.gcm_registered));
        // The backend reply arrives asynchronously and ends in the push branch of
        // getHttpResultForTag.
        userPush(registrationId);
    }

    @Override
    protected void onUnregistered(Context context, String registrationId) {
        Log.i(TAG, "Device unregistered");
        CommonUtilities.displayMessage(context, getString(R.string.gcm_unregistered));
        // The server is only told to unregister when GCMRegistrar has recorded a successful server
        // registration; otherwise the callback is just logged.
        if (GCMRegistrar.isRegisteredOnServer(context)) {
            ServerUtilities.unregister(context, registrationId);
        } else {
            Log.i(TAG, "Ignoring unregister callback");
        }
    }

    @Override
    protected void onMessage(Context context, Intent intent) {
        Log.i(TAG, "Received message");
        String message = getString(R.string.gcm_message);
        CommonUtilities.displayMessage(context, message);
        // notifies user
        notificationId = notificationId + 1;
        // The counter is incremented before use, so the first message gets id 1, then 2, 3 and so
        // on; distinct ids keep each message as its own notification rather than replacing the
        // previous one.
        generateNotification(context, intent, notificationId);
    }

    @Override
    protected void onDeletedMessages(Context context, int total) {
        Log.i(TAG, "Received deleted messages notification");
        String message = getString(R.string.gcm_deleted, total);
        // The deleted-messages notice uses the String overload, which always posts with id 0, so a
        // newer notice replaces an older one.
        CommonUtilities.displayMessage(context, message);
        // notifies user
        generateNotification(context, message);
    }

    @Override
    public void onError(Context context, String errorId) {
        Log.i(TAG, "Received error: " + errorId);
        CommonUtilities.displayMessage(context, getString(R.string.gcm_error, errorId));
    }

    @Override
    protected boolean onRecoverableError(Context context, String errorId) {
        // log message
        Log.i(TAG, "Received recoverable error: " + errorId);
        CommonUtilities.displayMessage(context, getString(R.string.gcm_recoverable_error,
                errorId));
        // The returned value goes back to the GCM library, which uses it to decide whether to
        // retry.
        return super.onRecoverableError(context, errorId);
    }

    /**
     * Issues a notification to inform the user that server has sent a message.
     */
	private static void generateNotification(Context context, String message) {
        int icon = R.mipmap.ic_launcher;
        long when = System.currentTimeMillis();
        LogUtils.e("-----generateNotification:" + message);
        NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        String title = context.getString(R.string.app_name);

        // The activity gets fixed did and time extras here, not values taken from the push.
        Intent notificationIntent = new Intent(context, NotificationActivity.class);
        // 设置PendingIntent
        notificationIntent.putExtra("did", "3C33002DE9EB");
        notificationIntent.putExtra("time", "1449551580");
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        PendingIntent intent = PendingIntent.getActivity(context, 0/* 请求码 */,
                notificationIntent, 0 /* 标记位 */);
        android.app.Notification.Builder builder = new android.app.Notification.Builder(context);
        builder.setSmallIcon(icon);
        builder.setWhen(when);
        builder.setContentIntent(intent);
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), icon));
        builder.setTicker(title);
        builder.setWhen(System.currentTimeMillis());
        builder.setAutoCancel(true)
                .setContentTitle(title)
                .setContentText(message);

        Notification notification = builder.build();
        notification.defaults |= Notification.DEFAULT_SOUND;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // Id 0 is fixed, so each call replaces the notification from the previous call of this
        // overload; message notifications start at id 1 and do not overwrite it while the counter
        // stays positive.
        notificationManager.notify(0, notification);

    }

    /**
     * Issues a notification to inform the user that server has sent a message.
     */
	private static void generateNotification(Context context, Intent intent, int notif_Id) {
        int icon = R.mipmap.ic_launcher;
        long when = System.currentTimeMillis();
        // These defaults are what reach the intent when parsing stops early: null strings and
        // sd_in 0.
        String time = null;
        String title_content = null;
        String ipcam_mac = null;
        int sd_in = 0;
        try {
            // Keys are read in the order capture_time, sd_in, did, title, and getString and getInt
            // throw on a missing key. If did is missing, time and sd_in keep their values while
            // did and title stay null. The notification is posted either way.
            JSONObject object = new JSONObject(intent.getStringExtra("content"));
            LogUtils.e("---------------------content:" + object.toString());
            time = object.getString("capture_time");
            sd_in = object.getInt("sd_in");
            ipcam_mac = object.getString("did");
            title_content = object.getString("title");
            LogUtils.e("content.toString():" + object.toString());
            LogUtils.e("---------------------");
            LogUtils.e("get push message time:" + time);
            LogUtils.e("get push sd_in:" + sd_in);
            LogUtils.e("get push ipcam_mac:" + ipcam_mac);
            LogUtils.e("--get push message alert:" + title_content);
        } catch (JSONException e) {
            LogUtils.e("JSONException*************");
            e.printStackTrace();
        } catch (Exception e) {
            LogUtils.e("Exception*************");
            e.printStackTrace();
        }
        NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        String title = context.getString(R.string.app_name);


        Intent notificationIntent = new Intent(context, NotificationActivity.class);
        // A unique action makes each intent differ under Intent.filterEquals, which ignores
        // extras. Without it, getActivity with request code 0 and flags 0 would return the first
        // PendingIntent, and every notification would open with the first message's did, time and
        // sd_in.
        notificationIntent.setAction("" + System.currentTimeMillis());
        // 设置PendingIntent
        notificationIntent.putExtra("did", ipcam_mac);
        LogUtils.e("----ipcam_mac:" + ipcam_mac);
        LogUtils.e("----notif_Id:" + notif_Id);
        notificationIntent.putExtra("time", time);
        notificationIntent.putExtra("sd_in", sd_in);
        // If NotificationActivity is already in the task, the activities above it are closed and
        // it receives this intent through onNewIntent instead of being created again.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        PendingIntent p_intent = PendingIntent.getActivity(context, 0/* 请求码 */,
                notificationIntent, 0 /* 标记位 */);


        android.app.Notification.Builder builder = new android.app.Notification.Builder(context);
        builder.setSmallIcon(icon);
        builder.setWhen(when);
        builder.setContentIntent(p_intent);
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), icon));
        builder.setTicker(title);
        builder.setWhen(System.currentTimeMillis());
        builder.setAutoCancel(true)
                .setContentTitle(title)
                .setContentText(title_content);

        Notification notification = builder.build();
        notification.defaults |= Notification.DEFAULT_SOUND;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notificationManager.notify(notif_Id, notification);


    }

    /**
     * 网络请求
     *
     * @param tag
     * @param url
     * @param params
     */
    public void httpResquest(final String tag, String url, HashMap<String, Object> params) {
        // The queue is created on the first call and reused after that.
        if (mVolley == null) {
            mVolley = ServerUtilities.getRequestQueue(getApplication());
        }
        LogUtils.e("RequestURL：" + url);
        // 日志中不输出 token
        HashMap<String, Object> loggedParams = new HashMap<String, Object>(params);
        loggedParams.remove("token");
        LogUtils.e("params:" + new JSONObject(loggedParams));
        // Params are POSTed as a JSON body. On success the reply goes through filterNull to
        // getHttpResultForTag. On error a code is mapped, shown by filterHttp and then passed to
        // httpError. Both paths use the same tag.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.POST, url, new JSONObject(params),
                new Response.Listener<JSONObject>() {
                    @SuppressWarnings("unchecked")
					@Override
                    public void onResponse(JSONObject response) {
                        try {
                            LogUtils.e("onResponse：" + response.toString());
                            // If JSONUtils cannot parse the reply, it is only logged and
                            // getHttpResultForTag is not called.
                            HashMap<String, Object> c = (HashMap<String, Object>) JSONUtils.parseJsonResponse(response.toString());
                            getHttpResultForTag(tag, filterNull(c));

                        } catch (JSONException e) {
                            LogUtils.e("response is not a jsonobject  error:", e);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.e("onErrorResponse：" + error.toString());

                //网络错误提示
                currentErrorCode = -1;
                // The order matters: in Volley, NoConnectionError is a subclass of NetworkError,
                // so it must be tested first to get code 3 instead of 2.
                if (error instanceof TimeoutError) {
                    currentErrorCode = 1;
                } else if (error instanceof NoConnectionError) {
                    currentErrorCode = 3;
                } else if (error instanceof NetworkError) {
                    currentErrorCode = 2;
                } else if (error instanceof ParseError) {
                    currentErrorCode = 4;
                } else if (error instanceof ServerError) {
                    currentErrorCode = 5;
                } else if (error instanceof AuthFailureError) {
                    currentErrorCode = 6;
                }
                filterHttp(currentErrorCode);
                httpError(tag);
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
        // 20000 ms initial timeout, 1 retry, multiplier 1.0. Volley grows the timeout by timeout
        // times multiplier, so the retry waits 20000 + 20000 = 40000 ms, making at most two
        // attempts in all.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));

        // The tag set on the request lets cancelHttpByTag and cancelAllHttpByTag find it; the
        // callbacks use the captured tag parameter instead.
        jsonObjectRequest.setTag(tag);
        mVolley.add(jsonObjectRequest);
    }

    /**
     * 获取map参数并转换为 key=value&key1=value1 形式
     *
     * @param map
     * @return
     */
    private String getUriParams(HashMap<String, Object> map) {

        Iterator<Map.Entry<String, Object>> mapite;
        //拼装地址
        StringBuilder buffer = null;
        //拼装请求示例
        if (map != null) {
            buffer = new StringBuilder();
            for (mapite = map.entrySet().iterator(); mapite
                    .hasNext(); ) {
                //循环将参数形成拼装
                Map.Entry<String, Object> entry = mapite
                        .next();
                Object key = entry.getKey();
                Object value = entry.getValue();
                buffer.append(key + "=" + value + "&");
            }
        }
        //参数
        int len = buffer.length() - 1;
        // Each pair is written with a trailing '&' and the last character is cut off here. For
        // example, {a=1, b=2} builds "a=1&b=2&" (8 chars), len is 7, and the result is "a=1&b=2".
        // Pair order follows HashMap iteration.
        return buffer.substring(0, len);
    }

    /**
     * 错误码对应的错误信息  显示  网络错误提示码 < 1001
     */
    private void filterHttp(int code) {
        LogUtils.e(currentErrorCode + "");
        // Only codes 1 to 5 show a toast; -1 (an unmatched error type) and 6 (AuthFailureError)
        // fall to default and show nothing.
        switch (code) {
            case 1:
                GToast.show(this, R.string.http_error_code_1);
                break;
            case 2:
                GToast.show(this, R.string.http_error_code_2);
                break;
            case 3:
                GToast.show(this, R.string.http_error_code_3);
                break;
            case 4:
                GToast.show(this, R.string.http_error_code_4);
                break;
            case 5:
                GToast.show(this, R.string.http_error_code_5);
                break;
            default:
                break;
        }

    }

    /**
     * 过滤返回的json结果
     * json key 为_status 内部对象  _code为值
     *
     * @param c
     * @return 过滤后的json，_status 存在但缺少 _code 时返回 null
     */
    @SuppressWarnings("unchecked")
    private HashMap<String, Object> filterNull(HashMap<String, Object> c) {
        // {"_status":{"_code":200}} is returned as is, {"_status":{}} becomes null, and a map with
        // no _status passes through unchanged. After this step, a non-null _status always has a
        // non-null _code.
        if (c != null && c.get("_status") != null) {
            HashMap<String, Object> getJson = (HashMap<String, Object>) c.get("_status");
            if (getJson != null && getJson.get("_code") != null) {
                return c;
            } else {
                c = null;
            }
        }
        return c;
    }

    /**
     * 网络异常处理
     *
     * @param tag
     */
    protected void httpError(String tag) {

    }

    /**
     * Does nothing before the first request, since the queue does not exist until then.
     */
    protected synchronized void cancelHttpByTag(String tag) {
        if (mVolley != null)
            mVolley.cancelAll(tag);
    }

    /**
     * Cancels every queued request whose tag appears in the array; passing httpTag cancels the
     * push request.
     */
    protected synchronized void cancelAllHttpByTag(String[] tag) {
        int len = tag.length;
        for (int i = 0; i < len; i++) {
            mVolley.cancelAll(tag[i]);
        }
    }

    private void userPush(String key) {
        LogUtils.e("userPush----");
        // Body fields are uid and token from BaseApplication, the GCM registration id as
        // deviceToken, and fixed clientType and developerId values.
        HashMap<String, Object> heads = new HashMap<>();
        heads.put("uid", BaseApplication.getInstance().getUid());
        heads.put("token", BaseApplication.getInstance().getToken());
        heads.put("deviceToken", key);
        heads.put("clientType", "android");
        heads.put("developerId", 10000001);
        httpResquest(httpTag[0], "https://api.cloud.example/v1/device/setdevicetoken", heads);
    }

    @SuppressWarnings("unchecked")
	protected void getHttpResultForTag(String tag, HashMap<String, Object> result) {
        // A null result means filterNull rejected the reply (a _status without _code) or parsing
        // produced null; nothing is logged in that case.
        if (result == null) return;
        HashMap<String, Object> getStatus = (HashMap<String, Object>) result.get("_status");
        if (httpTag[0].equals(tag)) {
            // For the push tag, _code is compared through toString, so a numeric or a string 200
            // both count; a missing _status or a non-numeric code counts as failure.
            int code = -1;
            try {
                // filterNull ensures _code is non-null whenever _status is, so this toString call
                // does not meet a null _code.
                if (getStatus != null) code = Integer.parseInt(getStatus.get("_code").toString());
            } catch (NumberFormatException e) {
                LogUtils.e("_code is not a number:", e);
            }
            // Only the outcome is logged; nothing changes state on success or failure.
            if (code == 200) {
                HashMap<String, Object> content = (HashMap<String, Object>) result.get("data");
                LogUtils.e("服务调用推送setdevicetoken接口成功---------------------------");
            } else {
                LogUtils.e("服务调用推送setdevicetoken接口---失败--------------------------");
            }
        }
    }
}
