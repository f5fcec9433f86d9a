package com.sz.panamera.yc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sz.panamera.yc.bluetooth.FloodMeshIntent;
import com.sz.panamera.yc.globle.LogUtils;

import org.json.JSONObject;

/**
 * Receives the Baidu push bind result and passes its channel id on to CamList as
 * ACTION_PUSH_STATUS with extra channelId. A failed bind sends no id, so CamList uses "android".
 */
public class PushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!"method_bind".equals(intent.getStringExtra("method"))) return;
        String channelId = null;
        if (intent.getIntExtra("error_msg", -1) == 0) {
            try {
                channelId = new JSONObject(new String(intent.getByteArrayExtra("content")))
                        .getJSONObject("response_params").getString("channel_id");
            } catch (Exception e) {
                LogUtils.e("PushReceiver: bad bind content", e);
            }
        }
        Intent status = new Intent(FloodMeshIntent.ACTION_PUSH_STATUS);
        status.setPackage(context.getPackageName());
        status.putExtra("channelId", channelId);
        context.sendBroadcast(status);
    }
}
