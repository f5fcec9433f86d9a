package com.sz.panamera.yc.acty;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.sz.panamera.yc.R;
import com.sz.panamera.yc.globle.Commons;

import java.util.Locale;

/**
 * The buy page: the shop address for the phone's language (Chinese, Japanese, else English).
 */
public class Buy_Acty extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_web);
        ((TextView) findViewById(R.id.live_title_text)).setText(R.string.live_buy_title);
        findViewById(R.id.live_title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        String language = Locale.getDefault().getLanguage();
        WebView web = (WebView) findViewById(R.id.live_web);
        web.getSettings().setJavaScriptEnabled(true);
        web.setWebViewClient(new WebViewClient());
        web.loadUrl(language.endsWith("zh") ? Commons.BUY_CN
                : language.endsWith("ja") ? Commons.BUY_JA : Commons.BUY_EN);
    }
}
