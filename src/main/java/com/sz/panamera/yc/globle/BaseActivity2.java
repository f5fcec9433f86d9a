/*
 * Base activity that sends tagged JSON POST requests through a lazily created Volley queue, shows
 * a loading dialog while they run, and injects annotated view fields when a layout is set. A
 * response is parsed into a map, passed through filterNull and handed to the getHttpResultForTag
 * hooks; subclasses override these hooks, and each one dismisses the dialog and turns it back on
 * for the next call. In the map-based request, a failure becomes a numeric code that filterHttp
 * may show as a toast, and then httpError runs. The activity is in the application's activity list
 * from onCreate until onDestroy.
 */
package com.sz.panamera.yc.globle;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.sz.panamera.yc.R;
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
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseActivity2 extends Activity {
	public final String TAG = BaseActivity2.class.getSimpleName();
	/**
	 * Created on the first request and stopped in onDestroy; the cancel methods do nothing while
	 * it is still null.
	 */
	protected RequestQueue mVolley;

	/** 错误 码 **/
	private int currentErrorCode = -1;
	private LoadingDialog lodingDialog;
	/**
	 * Read by the map-based httpResquest. Both result hooks set it back to true after each parsed
	 * response, so setIsNeedLoadPressdialog(false) hides the dialog only until the next response
	 * arrives.
	 */
	private boolean isNeedLoadPressdialog = true;
	private int keyBackClickCount = 0;

	protected void setIsNeedLoadPressdialog(boolean isNeedLoadPressdialog) {
		this.isNeedLoadPressdialog = isNeedLoadPressdialog;
	}

	public void showToast(String s) {
		Toast.makeText(BaseActivity2.this, s, Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registering here lets BaseApplication.exit finish this activity; onDestroy takes it off
		// the list again.
		BaseApplication.getInstance().mActivities.add(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		BaseApplication.getInstance().mActivities.remove(this);
		// Stopping the queue halts its dispatchers, so queued requests are not processed after the
		// activity is gone.
		if (mVolley != null) {
			mVolley.stop();
		}
	}

	/**
	 * 常用 使用该方法
	 * 
	 * @param tag
	 * @param url
	 * @param j
	 */
	public void httpResquest(final String tag, String url, JSONObject j) {
		// In this JSONObject form no loading dialog is shown, errors are only logged, and only the
		// two-argument result hook is called. j must be non-null because it is logged below.
		if (mVolley == null) {
			mVolley = Volley.newRequestQueue(getApplication());
		}
		LogUtils.e(TAG, "-RequestURL：" + url);
		LogUtils.e(TAG, "-RequestURL：" + j.toString());
		JsonObjectRequest jsRequest = new JsonObjectRequest(Request.Method.POST, url, j,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						try {
							LogUtils.e(TAG, "onResponse：" + response.toString());
							// If the response cannot be parsed, a JSONException is logged and no
							// hook runs.
							HashMap<String, Object> content = (HashMap<String, Object>) JSONUtils.parseJsonResponse(response.toString());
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
			/** 设置头部信息 */
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				HashMap<String, String> headers = new HashMap<String, String>();
				headers.put("Accept", "application/json");
				headers.put("Content-Type", "application/json; charset=UTF-8");
				return headers;
			}
		};
		// The timeout starts at 20000 ms, with one retry and a backoff multiplier of 1.0. Volley
		// adds timeout × multiplier before retrying, so the retry waits 20000 + 20000 = 40000 ms.
		jsRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
		// The tag is what cancelHttpByTag and cancelAllHttpByTag match on.
		jsRequest.setTag(tag);
		mVolley.add(jsRequest);
	}

	/**
	 * 常用 使用该方法
	 * 
	 * @param tag
	 * @param url
	 * @param params
	 */
	public void httpResquest(final String tag, String url, HashMap<String, Object> params) {
		if (mVolley == null) {
			mVolley = Volley.newRequestQueue(getApplication());
		}

		// The dialog is created once and reused. It is shown before the request is queued, and any
		// exception from show() is swallowed so the request is still sent.
		if (isNeedLoadPressdialog) {
			if (lodingDialog == null) {
				lodingDialog = new LoadingDialog(this);
				LogUtils.e("new ---lodingDialog");
			}
			try {
				LogUtils.e("lodingDialog.show()：---------");
				lodingDialog.show();
			} catch (Exception e) {
			}
		}
		LogUtils.e("RequestURL：", url);
		LogUtils.e("params:" + new JSONObject(params));
		JsonObjectRequest jsRequest = new JsonObjectRequest(Request.Method.POST, url, new JSONObject(params),
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						try {
							LogUtils.e("onResponse：" + response.toString());
							HashMap<String, Object> content = (HashMap<String, Object>) JSONUtils.parseJsonResponse(response.toString());
							// Both hooks run for each response, the three-argument one first with
							// the raw JSON and then the two-argument one. Overriding either hook
							// is enough to see every response.
							getHttpResultForTag(tag, filterNull(content),
									response);
							getHttpResultForTag(tag,
									filterNull(content));
						} catch (JSONException e) {
							LogUtils.e(TAG, "response is not a jsonobject  error:", e);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						LogUtils.e("onErrorResponse：" + error.toString());

						// currentErrorCode is reset first, so an error matching none of these
						// types leaves it at -1.
						currentErrorCode = -1;
						// Volley's NoConnectionError is a subclass of NetworkError. It has to be
						// tested before NetworkError, or a lost connection would get code 2
						// instead of 3.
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
						// The toast is shown first, then httpError lets the subclass react to the
						// failed tag.
						filterHttp(currentErrorCode);

						httpError(tag);
					}
				}) {
			/** 设置头部信息 */
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				HashMap<String, String> headers = new HashMap<String, String>();
				headers.put("Accept", "application/json");
				headers.put("Content-Type", "application/json; charset=UTF-8");
				return headers;
			}
		};
		jsRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
		jsRequest.setTag(tag);
		mVolley.add(jsRequest);
	}

	/**
	 * 将参数转成string
	 * 
	 * @param params
	 * @return
	 */
	private String getUriParams(HashMap<String, Object> params) {
		StringBuilder builder = null;
		if (params != null) {
			builder = new StringBuilder();
			Iterator<Map.Entry<String, Object>> mapite = params.entrySet().iterator();
			while (mapite.hasNext()) {
				Map.Entry<String, Object> entry = mapite.next();
				Object key = entry.getKey();
				Object value = entry.getValue();
				builder.append(key + "=" + value + "&");
			}
		}
		int end = builder.length() - 1;
		return builder.substring(0, end);
	}

	/**
	 * When false, filterHttp neither logs nor shows a toast, but httpError still runs.
	 */
	private boolean error_switch = true;

	public boolean isError_switch() {
		return error_switch;
	}

	public void setError_switch(boolean error_switch) {
		this.error_switch = error_switch;
	}

	/**
	 * Codes 1 to 5 each show their own string resource. Code 6 and the reset value -1 fall to
	 * default and show nothing.
	 */
	private void filterHttp(int currentErrorCode) {
		if (error_switch) {
			LogUtils.e(TAG, "" + currentErrorCode);
			switch (currentErrorCode) {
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
	}

	/**
	 * 请求回调接口
	 * 
	 * @param result
	 */
	protected void getHttpResultForTag(final String tag, HashMap<String, Object> result,
			JSONObject json) {
		// The default only dismisses the dialog and turns it back on. An override that skips super
		// leaves the dialog showing unless it dismisses it itself.
		if (lodingDialog != null) {
			lodingDialog.dismiss();
		}
		isNeedLoadPressdialog = true;

	}

	/**
	 * 请求回调接口
	 * 
	 * @param result
	 */
	protected void getHttpResultForTag(final String tag, HashMap<String, Object> result) {
		if (lodingDialog != null) {
			lodingDialog.dismiss();
		}
		isNeedLoadPressdialog = true;
	}

	/**
	 * Returns null only when a '_status' entry exists but holds no '_code'; a map without
	 * '_status' is returned unchanged. For example, {_status:{_msg:x}} becomes null, while
	 * {_status:{_code:0}} is kept.
	 */
	private HashMap<String, Object> filterNull(HashMap<String, Object> result) {
		if (result != null && result.get("_status") != null) {
			HashMap<String, Object> getJson = (HashMap<String, Object>) result.get("_status");
			if (getJson == null || getJson.get("_code") == null) {
				result = null;
			}
		}
		return result;
	}

	/**
	 * Runs after filterHttp for every failed map-based request. Unlike the result hooks, it leaves
	 * isNeedLoadPressdialog as it is.
	 */
	protected void httpError(String tag) {
		if (lodingDialog != null) {
			lodingDialog.dismiss();
		}
	}

	/**
	 * 取消 该标记的所有请求
	 */
	protected synchronized void cancelHttpByTag(String tag) {
		if (mVolley != null) {
			mVolley.cancelAll(tag);
		}
	}

	/**
	 * 取消 多个标记的所有请求
	 */
	protected synchronized void cancelAllHttpByTag(String[] tags) {
		if (mVolley != null) {
			// tags must be non-null. Each tag is passed to cancelAll in turn.
			for (int i = 0, length = tags.length; i < length; i++) {
				mVolley.cancelAll(tags[i]);
			}
		}
	}

	/**
	 * Called from setContentView after the layout is set and the fields are injected.
	 * Perform initialization of views and fields here.
	 */
	protected abstract void initView();

	@Override
	public void setContentView(int layoutResID) {
		// super runs first so that findViewById can see the new layout before fields are injected
		// and initView is called.
		super.setContentView(layoutResID);
		autoInjectAllField();
		initView();
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		autoInjectAllField();
		initView();
	}

	/**
	 * An auto field injection method. If the {@link InjectView} has a value(a layout Id of
	 * {@link View}), then Inject will use the value to override the field's <code>findViewById()
	 * </code> value
	 */
	public void autoInjectAllField() {
		try {
			// Find all fields of this Activity
			final Class<?> clazz = getClass();
			// getDeclaredFields covers only the runtime subclass's own fields, so annotated fields
			// declared in an intermediate parent class are not injected.
			final Field[] fields = clazz.getDeclaredFields();
			// Verify and inject all fields with the annotation
			for (Field field : fields) {
				if (field.isAnnotationPresent(InjectView.class)) {
					InjectView inject = field.getAnnotation(InjectView.class);
					int id = inject.value();
					// An id of zero or less skips the field and leaves its value unchanged.
					if (id > 0) {
						field.setAccessible(true);
						// findViewById returns null when the id is not in the layout. A view of
						// the wrong type throws IllegalArgumentException; the catch is outside the
						// loop, so the remaining fields are then skipped.
						field.set(this, findViewById(id));
					}
				}
			}
		} catch (IllegalAccessException iAE) {
			iAE.printStackTrace();
		} catch (IllegalArgumentException iArgE) {
			iArgE.printStackTrace();
		}
	}

	/**
	 * dismiss the progress dialog
	 */
	public void dismissDialog() {
		// Exceptions from dismiss are swallowed, so this can be called at any time, even when the
		// dialog was never shown.
		try {
			if (lodingDialog != null) {
				lodingDialog.dismiss();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * show the progress dialog
	 */
	public void showDialog() {
		try {
			if (lodingDialog == null) {
				lodingDialog = new LoadingDialog(this);
			}
			lodingDialog.show();
		} catch (Exception e) {
		}
	}

}
