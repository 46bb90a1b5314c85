package es.welmelio.dgt;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Muestra en un WebView la pagina del extra "url" (la de una notificacion push).
 */
public class WebviewActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);

		WebView webView = (WebView) findViewById(R.id.webView);
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
