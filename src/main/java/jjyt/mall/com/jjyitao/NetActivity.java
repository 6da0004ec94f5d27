/*
 * RecommendFragment opens this screen with a product's url to show it in-app.
 */
package jjyt.mall.com.jjyitao;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the page of the extra "url" in a WebView.
 */
public class NetActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.net);
        WebView webView = findViewById(R.id.webView);
        // Without a WebViewClient, tapped links would open in an external browser; this keeps them
        // in the view.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
