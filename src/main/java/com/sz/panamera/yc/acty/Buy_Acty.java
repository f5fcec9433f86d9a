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
    /** The title and the Chinese, Japanese and English addresses (Problem_Acty sets its own). */
    protected int title = R.string.live_buy_title;
    protected String[] urls = {Commons.BUY_CN, Commons.BUY_JA, Commons.BUY_EN};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_web);
        ((TextView) findViewById(R.id.live_title_text)).setText(title);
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
        web.loadUrl(urls[language.endsWith("zh") ? 0 : language.endsWith("ja") ? 1 : 2]);
    }
}
