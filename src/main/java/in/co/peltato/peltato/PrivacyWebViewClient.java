/*
 * When a page finishes loading in the privacy screen's WebView, shows the WebView and sets the
 * progress layout to GONE so it no longer takes up space.
 */
package in.co.peltato.peltato;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class PrivacyWebViewClient extends WebViewClient{

    final PrivacyAndTerms activity;

    PrivacyWebViewClient(PrivacyAndTerms activity){ this.activity = activity; }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        activity.webView.setVisibility(View.VISIBLE);
        activity.progressLayout.setVisibility(View.GONE);
    }
}
