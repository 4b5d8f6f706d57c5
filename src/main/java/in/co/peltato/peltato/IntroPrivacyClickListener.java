/*
 * Opens PrivacyAndTerms with type "privacy". TermsClickListener opens the same screen with type
 * "terms", so this extra is what tells the two requests apart.
 */
package in.co.peltato.peltato;

import android.content.Intent;
import android.view.View;

final class IntroPrivacyClickListener
    implements android.view.View.OnClickListener
{

	private final MainActivity activity;

    IntroPrivacyClickListener(MainActivity this$0)
    {
        activity = this$0;
    }

    public final void onClick(View v)
    {
        Intent intent = new Intent(activity, PrivacyAndTerms.class);
        intent.putExtra("type", "privacy");
        activity.startActivity(intent);
    }
}
