/*
 * Lets the user reveal a promo-code card and submit a code. Clicking the add button fades it out
 * and slides it down. One listener serves both animations, so onAnimationStart and onAnimationEnd
 * tell them apart by reference: the card's overshoot starts when the fade-out begins, and the
 * button is swapped for the card when the fade-out ends. The text watcher callbacks keep the apply
 * button enabled only while the field holds text. The apply click hands the code and context to
 * CouponApplyTask.
 */
package in.co.peltato.peltato;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import in.co.peltato.R;
import in.co.peltato.network.HttpRequests;
import in.co.peltato.common.AnalyticsHelper;
import in.co.peltato.common.AppUtils;

import java.util.HashMap;
import java.util.Map;

public class CouponCodeActivity extends android.support.v7.app.AppCompatActivity implements View.OnClickListener,TextWatcher,Animation.AnimationListener{

	Button addCouponButton = null;
	Button applyCouponButton = null;

	EditText promoCodeInput = null;
	CardView applyCouponCard = null;
	CardView appliedCouponCard = null;

	private Animation fadeOutAnimation = null;
	private Animation overshootAnimation = null;
	private Animation fadeInAnimation = null;

	TextView couponCodeText = null;
	TextView couponDescriptionText = null;
	TextView couponExpiryText = null;

	private final String logTag = "CouponCodeActivity";
	AnalyticsHelper analytics = null;
	private Toolbar toolbar = null;

	Context context = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Allows network calls on the main thread
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy); 

		overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);

		setContentView(R.layout.activity_coupon_code);

		context = this;

		analytics = new AnalyticsHelper();
		analytics.initTracker(this);

		ImageView statusBar = (ImageView) findViewById(R.id.statusBar);

		toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setBackgroundColor(getResources().getColor(R.color.toolbar_color));
		toolbar.setTitleTextColor(getResources().getColor(R.color.white));
		toolbar.setTitle(getResources().getString(R.string.activity_coupon_code_toolber_text));

		context = this;

		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeAsUpIndicator(AppUtils.getBackIconDrawable(context));

		toolbar.setNavigationOnClickListener(new CouponBackClickListener(this));

		// Only API 19 exactly takes the computed darker colour; every other version, older or
		// newer, uses the statusBar_color resource.
		if (android.os.Build.VERSION.SDK_INT ==  android.os.Build.VERSION_CODES.KITKAT) {
			statusBar.setImageDrawable(new ColorDrawable(AppUtils.getDarkerColor()));
		}
		else{
			statusBar.setImageDrawable(new ColorDrawable(getResources().getColor(R.color.statusBar_color)));
		}

		addCouponButton = (Button) findViewById(R.id.btn_add_coupon_code);
		applyCouponButton = (Button) findViewById(R.id.btn_apply_coupon_code);
		applyCouponCard = (CardView) findViewById(R.id.card_view_apply_coupon_code);
		appliedCouponCard = (CardView) findViewById(R.id.card_view_coupon_code_applied);
		couponCodeText = (TextView) findViewById(R.id.tv_coupon_code);
		couponDescriptionText = (TextView) findViewById(R.id.tv_coupon_description);
		couponExpiryText = (TextView) findViewById(R.id.tv_coupon_expiry_date);
		promoCodeInput = (EditText) findViewById(R.id.et_promo_code);

		overshootAnimation = AnimationUtils.loadAnimation(this, R.anim.overshoot_again);
		fadeInAnimation = AnimationUtils.loadAnimation(this,R.anim.fade_in);

		promoCodeInput.addTextChangedListener(this);

		addCouponButton.setOnClickListener(this);
		applyCouponButton.setOnClickListener(this);

		// Overrides whatever duration the overshoot_again resource declares, so the card's bounce
		// lasts 1000 ms.
		overshootAnimation.setDuration(1000);

		fadeOutAnimation = AnimationUtils.loadAnimation(this,R.anim.fade_out);

		fadeOutAnimation.setAnimationListener(this);
		overshootAnimation.setAnimationListener(this);
	}

	@Override
	public void onBackPressed() {

		super.onBackPressed();
		// Default back handling runs first; then DrawerActivity is started and this activity
		// finished, so back lands on DrawerActivity.
		Intent i = new Intent(context,DrawerActivity.class);
		startActivity(i);
		finish();
	}

	@Override
	public void onClick(View view) {

		int viewId = view.getId();

		switch (viewId) {

		case R.id.btn_add_coupon_code:

			analytics.sendEventHit(getString(R.string.button), getString(R.string.click)+"AddCouponCode", getClass().getSimpleName());

			addCouponButton.startAnimation(fadeOutAnimation);
			// Slides the button down by its own height over 700 ms while it fades. A 120 px tall
			// button ends 120 px lower, and the end of the overshoot moves it back to 0.
			addCouponButton.animate().translationY(addCouponButton.getHeight()).setDuration(700);

			break;

		case R.id.btn_apply_coupon_code:

			analytics.sendEventHit(getString(R.string.button), getString(R.string.click)+"ApplyCouponCode", getClass().getSimpleName());
			// The entered code and this context become the task's execute arguments; a disabled
			// button receives no click, so this runs only after the watcher has enabled it.
			new CouponApplyTask(this, (byte) 0).execute(promoCodeInput.getText().toString(),context);

			break;
		}
	}

	/**
	 * Builds a one-entry form map keyed by AppUtils.couponCodeKey and posts it to baseUrl plus
	 * couponValidatePath, needing only the passed Context rather than an activity instance.
	 * Returns the response text, or an empty string when the request throws.
	 */
	static String validateCoupon(String couponCode,Context context){

		Map<String, String> urlParams = new HashMap<String, String>();

		urlParams.put(AppUtils.couponCodeKey, couponCode);

		String response = "";

		try {

			response = HttpRequests.postFormOptionalBody(AppUtils.baseUrl+AppUtils.couponValidatePath, urlParams,context,true);
		} catch (Exception e) {
			
		}

		return response;		
	}

	@Override
	public void onAnimationEnd(Animation animation) {

		if(animation == fadeOutAnimation){

			addCouponButton.setVisibility(View.GONE);
			addCouponButton.startAnimation(fadeInAnimation);

			applyCouponCard.setVisibility(View.VISIBLE);

			// The apply button starts disabled at 0.7 alpha each time the card appears, whatever
			// text is already typed; only the next text change re-enables it.
			applyCouponButton.setEnabled(false);
			applyCouponButton.setAlpha(0.7f);
		}

		// The overshoot ends once the card has bounced in, and resetting translationY undoes the
		// 700 ms slide on the now-hidden add button.
		if(animation == overshootAnimation){

			addCouponButton.animate().translationY(0);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {

		if(animation == fadeOutAnimation){

			applyCouponCard.startAnimation(overshootAnimation);
		}
	}

	/**
	 * Enabled state and alpha are recomputed after every edit: one character gives enabled at full
	 * opacity, and clearing the field gives disabled at 0.7. onTextChanged applies the same rule.
	 */
	@Override
	public void afterTextChanged(Editable s) {

		if(s.length() > 0){

			applyCouponButton.setEnabled(true);
			applyCouponButton.setAlpha(1.0f);	
		}
		else{

			applyCouponButton.setEnabled(false);
			applyCouponButton.setAlpha(0.7f);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {


		if(s.toString().length() > 0){

			applyCouponButton.setEnabled(true);
			applyCouponButton.setAlpha(1.0f);	
		}
		else{

			applyCouponButton.setEnabled(false);
			applyCouponButton.setAlpha(0.7f);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Logs a resume event under this class's simple name each time the screen returns to the
		// foreground.
		analytics.sendEventHit(getString(R.string.onresume), getString(R.string.running), getClass().getSimpleName());
	}
}
