/*
 * Loads the HTML for the privacy or terms page in the background through fetchPage and shows it in
 * the activity's WebView. execute takes a Context and then the page type. The type is kept in a
 * field for choosing a fallback in onPostExecute.
 */
package in.co.peltato.peltato;

import android.content.Context;
import android.os.AsyncTask;

import in.co.peltato.R;

import in.co.peltato.common.AppUtils;

final class PrivacyContentLoadTask extends AsyncTask {

    Context context=null;
    String pageType = null;
    String contentHtml = null;
    final PrivacyAndTerms activity;

    private PrivacyContentLoadTask(PrivacyAndTerms activity){ this.activity = activity; }

    PrivacyContentLoadTask(PrivacyAndTerms activity, byte marker){ this(activity); }


    @Override
    protected Object doInBackground(Object[] params) {
        context=(Context)params[0];
        pageType=params[1].toString();

        return activity.fetchPage(context, pageType);
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        String html = (String)result;
        try{
            // An empty result is replaced by a fallback link for 'privacy' or 'terms', matched
            // ignoring case. Any other type keeps the empty string and loads a blank page.
            if("".equals(html)){
                if(pageType.equalsIgnoreCase("privacy"))
                    html ="<a href='http://www.carpool.example/privacy-policy/'>Click Here to check the Privacy policy</a>";
                else if(pageType.equalsIgnoreCase("terms"))
                    html ="<a href='http://www.carpool.example/terms/'>Click Here to check the Terms and Conditions</a>";
            }
            activity.webView.getSettings().setJavaScriptEnabled(true);
            // loadData renders the string as HTML. When loading finishes, the WebView's client
            // decides what becomes visible.
            activity.webView.loadData(html, "text/html",  "UTF-8");
        } catch(Exception e){
            AppUtils.showToast(activity.getResources().getString(R.string.server_register_error),activity.context);
        }
    }

    @Override
    protected void onProgressUpdate(Object[] values) {
    }
}
