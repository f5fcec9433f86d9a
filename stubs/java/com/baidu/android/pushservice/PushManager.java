package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

/**
 * Stand-in for PushManager of the Baidu push SDK, which no registry serves. startWork binds at
 * once: it keeps a made-up channel id and hands it to the app's push receiver in the bind
 * broadcast the SDK sends (ACTION_RECEIVE, method "method_bind", error_msg 0, content JSON
 * {"response_params":{"appid","user_id","channel_id"}} as bytes). No network.
 */
public class PushManager {
    public static final String ACTION_RECEIVE = "com.baidu.android.pushservice.action.RECEIVE";

    public static void startWork(Context context, int loginType, String apiKey) {
        SharedPreferences prefs = context.getSharedPreferences("com.baidu.android.pushservice", Context.MODE_PRIVATE);
        String channelId = prefs.getString("channel_id", null);
        if (channelId == null) {
            channelId = String.valueOf(1000000000000000000L + (long) (Math.random() * 8e18));
            prefs.edit().putString("channel_id", channelId).apply();
        }
        String content = "{\"response_params\":{\"appid\":\"" + Math.abs(String.valueOf(apiKey).hashCode())
                + "\",\"user_id\":\"" + channelId.substring(0, 12) + "\",\"channel_id\":\"" + channelId + "\"}}";
        Intent intent = new Intent(ACTION_RECEIVE);
        intent.setPackage(context.getPackageName());
        intent.putExtra("method", "method_bind");
        intent.putExtra("error_msg", 0);
        intent.putExtra("content", content.getBytes());
        context.sendBroadcast(intent);
    }
}
