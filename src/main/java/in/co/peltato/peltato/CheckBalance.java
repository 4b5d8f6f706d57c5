package in.co.peltato.peltato;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.ProgressBar;
import android.widget.TextView;

import in.co.peltato.R;
import in.co.peltato.common.AnalyticsHelper;
import in.co.peltato.common.AppUtils;
import in.co.peltato.model.SessionStore;
import in.co.peltato.network.HttpRequests;

/**
 * Shows the Paytm wallet balance. The progress bar runs until BalanceFetchTask has the reply;
 * proceed goes on to the start screen of the session.
 */
public class CheckBalance extends Activity {
	Context context = null;
	AnalyticsHelper eventTracker = null;
	SessionStore userSession = null;
	TextView balanceView = null;
	ProgressBar progressBar = null;
	ObjectAnimator progressAnimator = null;

	/**
	 * Asks the server for the wallet balance. It returns "" when the request throws.
	 */
	static String fetchBalance(Context context) {
		// Starts as "" so the catch path can fall through and return it unchanged.
		String responseBody = "";
		try {
			responseBody = HttpRequests.getText(AppUtils.baseUrl + AppUtils.walletBalancePath, context);
		} catch (Exception e) {
			// on failure an empty response is returned
		}
		// An empty string means either the request threw or the server sent an empty body; a
		// caller cannot tell which.
		return responseBody;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_balance);
		// Set first, because SessionStore and the toolbar icon below both take this context.
		context = this;
		userSession = new SessionStore(context);
		eventTracker = new AnalyticsHelper();
		eventTracker.initTracker(this);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setNavigationIcon(AppUtils.getBackIconDrawable(context));
		toolbar.setNavigationOnClickListener(new CheckBalanceBackListener(this));
		findViewById(R.id.proceed_button).setOnClickListener(new CheckBalanceProceedListener(this));

		balanceView = (TextView) findViewById(R.id.balance_text);
		progressBar = (ProgressBar) findViewById(R.id.balance_progress);
		// Animates progress from 0 to 100 in 1500 ms and repeats without end. It never stops by
		// itself; only a cancel or end call on progressAnimator stops it.
		progressAnimator = ObjectAnimator.ofInt(progressBar, "progress", 0, 100);
		progressAnimator.setDuration(1500);
		progressAnimator.setRepeatCount(ValueAnimator.INFINITE);
		progressAnimator.start();

		// Started last, so balanceView, progressBar and progressAnimator are all set before the
		// task can report back.
		new BalanceFetchTask(this, (byte) 0).execute(context);
	}
}
