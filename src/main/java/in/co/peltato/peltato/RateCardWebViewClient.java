/*
 * Once the rate card page finishes loading, makes RateCard's WebView visible and sets the progress
 * layout to GONE, so the view appears only after its content has loaded.
 */
package in.co.peltato.peltato;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class RateCardWebViewClient extends WebViewClient{

    final RateCard activity;

    RateCardWebViewClient(RateCard activity){ this.activity = activity; }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        activity.webView.setVisibility(View.VISIBLE);
        activity.progressLayout.setVisibility(View.GONE);
    }
}
