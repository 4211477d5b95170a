/*
 * Shows the page named by the url extra in a full-screen WebView. The plain WebViewClient keeps
 * link navigation inside this view instead of handing it to a browser.
 */
package jp.lorvevo.app.carkcho.android.ui;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.actionbarsherlock.app.SherlockActivity;

/**
 * "url"で渡されたページを表示する
 */
public class WebViewActivity extends SherlockActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
