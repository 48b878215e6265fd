/*
 * Shows a full-screen web page whose address arrives in the "adUrl" extra, with a back button that
 * closes the screen.
 */
package com.sy.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sy.gznewszhaopin.R;

/**
 * 广告/图片链接页：在 WebView 中打开 "adUrl"。
 */
public class ADWebActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, or the window feature request is rejected.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.adweb);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		WebView web = (WebView) findViewById(R.id.adweb_webview);
		web.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link navigation inside this WebView rather than handing it
		// to an outside browser.
		web.setWebViewClient(new WebViewClient());
		web.loadUrl(getIntent().getExtras().getString("adUrl"));
	}
}
