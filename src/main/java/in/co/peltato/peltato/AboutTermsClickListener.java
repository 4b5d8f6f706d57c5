/*
 * Handles a tap on the terms entry of the About screen by recording an analytics event and then
 * opening PrivacyAndTerms with the "type" extra set to "terms".
 */
package in.co.peltato.peltato;

import android.content.Intent;
import android.view.View;

import in.co.peltato.R;

final class AboutTermsClickListener implements android.view.View.OnClickListener {
    final About about;

    AboutTermsClickListener(About about1) {
        super();
        about = about1;
    }

    @Override
    public final void onClick(View view) {
        // The event action is the click string with "termsCondition" appended to it.
        about.tracker.sendEventHit(about.getString(R.string.button), (new StringBuilder()).append(about.getString(R.string.click)).append("termsCondition").toString(), getClass().getSimpleName());
        Intent intent = new Intent(about.context, PrivacyAndTerms.class);
        intent.putExtra("type", "terms");
        about.startActivity(intent);
    }
}
