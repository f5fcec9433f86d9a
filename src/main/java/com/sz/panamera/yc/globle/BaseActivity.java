/*
 * Gives screens a shared base for JSON POST calls over a lazily built Volley queue, along with a
 * loading dialog, view injection from annotated fields, and double-back-to-exit on the main
 * screens. Each request carries a tag. Replies are parsed into maps, screened by filterNull and
 * handed to the overridable getHttpResultForTag hooks, while failures become a small error code,
 * an optional toast and a call to httpError. Subclasses implement initView, which setContentView
 * calls right after autoInjectAllField fills their fields. Each activity adds itself to the
 * application's activity list in onCreate and removes itself in onDestroy, which also cancels
 * queued requests and stops the queue.
 */
package com.sz.panamera.yc.globle;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.sz.panamera.yc.R;
import com.sz.panamera.yc.acty.CamFiles;
import com.sz.panamera.yc.acty.CamList;
import com.sz.panamera.yc.acty.CamSense;
import com.sz.panamera.yc.acty.CamSetting;
import com.sz.panamera.yc.dialog.LoadingDialog;
import com.sz.panamera.yc.utils.InjectView;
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
import com.android.volley.toolbox.Volley;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseActivity extends AppCompatActivity {
    public final String TAG = BaseActivity.class.getSimpleName();
    /**
     * Created on the first request and torn down in onDestroy, so null means no request has been
     * sent since creation, or the activity is destroyed.
     */
    protected RequestQueue mVolley;
    /**
     * Last failure category, written only by the map variant's error listener: 1 timeout, 2
     * network, 3 no connection, 4 parse, 5 server, 6 auth, -1 anything else.
     */
    private int currentErrorCode = -1;
    private LoadingDialog lodingDialog;
    /**
     * Decides whether the map variant shows the loading dialog. Both result hooks set it back to
     * true, so setIsNeedLoadPressdialog(false) lasts only until the next success callback, not
     * through an error.
     */
    private boolean isNeedLoadPressdialog = true;

    protected void setIsNeedLoadPressdialog(boolean isNeed) {
        this.isNeedLoadPressdialog = isNeed;
    }

    public void showToast(String str) {
        Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.e("BaseActivity.onCreate:" + this.getClass().getSimpleName());
        BaseApplication.getInstance().mActivities.add(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != mVolley) {
            // A filter that accepts every request cancels all pending calls, so Volley delivers no
            // callback to this activity after it is destroyed.
            mVolley.cancelAll(new RequestQueue.RequestFilter() {
                @Override
                public boolean apply(Request<?> request) {
                    return true;
                }
            });
            mVolley.stop();
            // Cleared so that any later httpResquest builds a fresh queue.
            mVolley = null;
        }
        dismissDialog();
        BaseApplication.getInstance().mActivities.remove(this);
    }

    /**
     * JSON-body variant. It shows no loading dialog. On failure it parses a fixed status object
     * instead, so the caller hears back only through the two-argument getHttpResultForTag, never
     * through httpError or filterHttp.
     */
    public void httpResquest(final String tag, String url, JSONObject params) {
        if (null == mVolley) {
            mVolley = Volley.newRequestQueue(getApplication());
        }
        LogUtils.e(TAG, "-RequestURL：" + url);
        LogUtils.e(TAG, "-RequestURL：" + params.toString());
        // 1 = POST
        JsonObjectRequest request = new JsonObjectRequest(1, url, params,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            LogUtils.e(TAG, "onResponse：" + response.toString());
                            HashMap<String, Object> content = (HashMap<String, Object>) JSONUtils
                                    .parseJsonResponse(response.toString());


                            // filterNull can turn the map into null, so overrides must handle a
                            // null result.
                            getHttpResultForTag(tag, filterNull(content));
                        } catch (JSONException e) {
                            LogUtils.e(TAG, "response is not a jsonobject  error:", e);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LogUtils.e(TAG, "onErrorResponse：" + error.toString());
                        // Fixed body that goes down the same parse path as a real reply, so
                        // subclass code sees a _status with _code 600 for any failure of this
                        // variant.
                        String fallbackResponse = " {\"_status\":{\"_code\":600,\"_message\":\"Request successful!\"}}";

                        try {
                            HashMap<String, Object> content = (HashMap<String, Object>) JSONUtils
                                    .parseJsonResponse(fallbackResponse.toString());


                            getHttpResultForTag(tag, filterNull(content));
                        } catch (JSONException e) {
                            LogUtils.e(TAG, "response is not a jsonobject  error:", e);
                        }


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

        // 20 s first attempt and one retry. With multiplier 1.0, Volley adds timeout times
        // multiplier before retrying, so the retry waits 40 s.
        request.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                1,
                1.0f));
        // The tag lets cancelHttpByTag and cancelAllHttpByTag drop this request later.
        request.setTag(tag);
        mVolley.add(request);
    }

    /**
     * Map variant. It can show the loading dialog and reports failures through filterHttp and then
     * httpError.
     */
    public void httpResquest(final String tag, String url, HashMap<String, Object> params) {
        if (null == mVolley) {
            mVolley = Volley.newRequestQueue(getApplication());
        }
        if (isNeedLoadPressdialog) {
            if (null == lodingDialog) {
                lodingDialog = new LoadingDialog(this);
                LogUtils.e("new ---lodingDialog");
            }
            // Any exception from show() is swallowed so the request is still sent.
            try {
                LogUtils.e("lodingDialog.show()：---------");
                lodingDialog.show();
            } catch (Exception e) {
            }
        }
        LogUtils.e("RequestURL：", url);
        // This JSONObject is used only for logging; the request builds its own body from the same
        // map.
        JSONObject jsonobject = new JSONObject(params);
        LogUtils.e("params:" + jsonobject);

        // 1 = POST
        JsonObjectRequest request = new JsonObjectRequest(1, url, new JSONObject(params),
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            LogUtils.e("onResponse：" + response.toString());
                            HashMap<String, Object> content = (HashMap<String, Object>) JSONUtils
                                    .parseJsonResponse(response.toString());

                            // Both overloads run on every success, so a subclass may override
                            // either one. Each dismisses the dialog and resets
                            // isNeedLoadPressdialog.
                            getHttpResultForTag(tag, filterNull(content), response);
                            getHttpResultForTag(tag, filterNull(content));
                        } catch (JSONException e) {
                            LogUtils.e(TAG, "response is not a jsonobject  error:", e);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.e("onErrorResponse：" + error.toString());
                // A failure of none of these types sets currentErrorCode to -1, which filterHttp
                // ignores.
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

                } else {
                    currentErrorCode = -1;
                }

                // The toast comes first, then the subclass hook, which by default only dismisses
                // the loading dialog.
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
        request.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                1,
                1.0f));
        request.setTag(tag);
        mVolley.add(request);
    }

    /**
     * Joins entries as key=value pairs separated by & and drops the trailing &. For example, a=1
     * and b=2 give a=1&b=2, in the map's iteration order.
     */
    private String getUriParams(HashMap<String, Object> params) {
        StringBuilder builder = null;
        if (params != null) {
            builder = new StringBuilder();
            java.util.Iterator mapite = params.entrySet().iterator();
            while (mapite.hasNext()) {
                Map.Entry entry = (Map.Entry) mapite.next();
                Object key = entry.getKey();
                Object value = entry.getValue();
                builder.append(key + "=" + value + "&");
            }
        }
        return builder.substring(0, builder.length() - 1);
    }

    /**
     * When false, filterHttp shows no toast for any failure.
     */
    private boolean error_switch = true;

    public boolean isError_switch() {
        return error_switch;
    }

    public void setError_switch(boolean error_switch) {
        this.error_switch = error_switch;
    }

    /**
     * Only codes 1 to 5 show a message; 6 and -1 fall through silently.
     */
    private void filterHttp(int currentErrorCode) {
        if (error_switch) {
            LogUtils.e(TAG, "" + currentErrorCode);
            switch (currentErrorCode) {
                case 1://TimeoutError
                    GToast.show(BaseActivity.this, R.string.http_error_code_1);
                    break;
                case 2://NetworkError
                    GToast.show(BaseActivity.this, R.string.http_error_code_2);
                    break;
                case 3://NoConnectionError
                    GToast.show(BaseActivity.this, R.string.http_error_code_3);
                    break;
                case 4://ParseError
                    GToast.show(BaseActivity.this, R.string.http_error_code_4);
                    break;
                case 5://ServerError
                    GToast.show(BaseActivity.this, R.string.http_error_code_5);
                    break;
                case 6://AuthFailureError
                    break;
                default://未知错误
                    break;
            }
        }
    }

    /**
     * Request success after callback
     */
    protected void getHttpResultForTag(String tag, HashMap<String, Object> result, JSONObject response) {
        // Default hook for the map variant. An override that skips super leaves the loading dialog
        // showing and the flag unchanged.
        if (lodingDialog != null) lodingDialog.dismiss();
        isNeedLoadPressdialog = true;
    }

    protected void getHttpResultForTag(String tag, HashMap<String, Object> result) {
        if (lodingDialog != null) lodingDialog.dismiss();
        isNeedLoadPressdialog = true;
    }

    /**
     * Nulls the whole result when a _status entry exists but lacks _code; a result with no _status
     * at all is returned unchanged. For example, {_status:{_message:x}} becomes null, while
     * {data:1} stays as it is.
     */
    private HashMap<String, Object> filterNull(HashMap<String, Object> result) {
        HashMap<String, Object> status;
        if (result != null && result.get("_status") != null) {
            status = (HashMap<String, Object>) result.get("_status");
            if (status == null || status.get("_code") == null) {
                result = null;
            }
        }
        return result;
    }

    /**
     * Unlike the result hooks, this leaves isNeedLoadPressdialog as it was.
     */
    protected void httpError(String tag) {
        if (lodingDialog != null) lodingDialog.dismiss();

    }

    /**
     * Synchronized on the activity. cancelAll(tag) removes only requests whose tag equals this
     * one.
     */
    protected synchronized void cancelHttpByTag(String tag) {
        if (null != mVolley) {
            mVolley.cancelAll(tag);
        }
    }

    protected synchronized void cancelAllHttpByTag(String[] tags) {
        if (null != mVolley) {
            for (int i = 0, len = tags.length; i < len; i++) {
                mVolley.cancelAll(tags[i]);
            }
        }
    }

    /**
     * Called from both setContentView overrides after injection, so annotated fields are already
     * filled when it runs.
     */
    protected abstract void initView();

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Must come after super.setContentView, because findViewById needs the inflated layout.
        autoInjectAllField();
        initView();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        autoInjectAllField();
        this.initView();
    }

    /**
     * Counts back presses on the main screens; 0 means the next press shows the hint.
     */
    private int keyBackClickCount = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 是否触发按键为back键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (this instanceof CamList || this instanceof CamFiles || this instanceof CamSetting || this instanceof CamSense) {
                // Post-increment: the first press sees 0, shows the hint and arms a timer that
                // resets the count after 3 s. A second press within that window sees 1 and exits
                // the app. Any further press does nothing.
                switch (keyBackClickCount++) {
                    case 0:
                        GToast.show(BaseActivity.this, getResources().getString(R.string.agin_exit));
                        Timer timer = new Timer();
                        timer.schedule(new TimerTask() {
                            public void run() {
                                keyBackClickCount = 0;
                            }
                        }, 3000);
                        break;
                    case 1:
                        BaseApplication.getInstance().exit();
                        break;
                    default:
                        break;
                }
                // Consumed so the default back handling does not finish the activity.
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    public void autoInjectAllField() {
        Class<?> clazz = this.getClass();
        Field[] fields = clazz.getDeclaredFields();
        try {
            //遍历所有字段
            for (Field field : fields) {
                //是否有注解
                boolean isInject = field.isAnnotationPresent(InjectView.class);
                if (isInject) {

                    InjectView inject = field.getAnnotation(InjectView.class);
                    int id = inject.value();
                    if (id > 0) {
                        field.setAccessible(true);
                        field.set(this, this.findViewById(id));
                    }
                }
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when no dialog exists or it is hidden, and any exception from dismiss is
     * swallowed.
     */
    public void dismissDialog() {
        try {
            if (lodingDialog != null && lodingDialog.isShowing()) {
                lodingDialog.dismiss();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Creates the dialog on first use and shows it only when hidden, so repeated calls reuse one
     * dialog.
     */
    public void showDialog() {
        try {
            if (lodingDialog == null) {
                lodingDialog = new LoadingDialog(this);
            }
            if (!lodingDialog.isShowing()) {
                lodingDialog.show();
            }
        } catch (Exception e) {

        }
    }

}
