/* Stand-in for MaterialDrawer 5.x's AccountHeader (not served here): only what Peltato calls. The header
   shows the active (first) profile's image, name and e-mail; a tap on the image reports the profile
   to the OnAccountHeaderListener, a tap on the name and e-mail to the selection-view listener. */
package com.mikepenz.materialdrawer;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mikepenz.materialdrawer.model.interfaces.IProfile;

import java.util.List;

public class AccountHeader {

    public interface OnAccountHeaderListener {
        boolean onProfileChanged(View view, IProfile profile, boolean current);
    }

    public interface OnAccountHeaderSelectionViewClickListener {
        boolean onClick(View view, IProfile profile);
    }

    private final List<IProfile> profiles;
    private final LinearLayout view;
    private final ImageView profileIcon;
    private final TextView profileName;
    private final TextView profileEmail;

    AccountHeader(Activity activity, int headerBackground, List<IProfile> profiles,
            final OnAccountHeaderListener onAccountHeaderListener,
            final OnAccountHeaderSelectionViewClickListener selectionViewClickListener) {
        this.profiles = profiles;
        float density = activity.getResources().getDisplayMetrics().density;
        int padding = (int) (16 * density);
        view = new LinearLayout(activity);
        view.setOrientation(LinearLayout.VERTICAL);
        view.setPadding(padding, padding, padding, padding);
        if (headerBackground != 0) {
            view.setBackgroundResource(headerBackground);
        } else {
            view.setBackgroundColor(0xFF3F51B5);
        }
        profileIcon = new ImageView(activity);
        profileIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        profileIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onAccountHeaderListener != null && getActiveProfile() != null) {
                    onAccountHeaderListener.onProfileChanged(v, getActiveProfile(), true);
                }
            }
        });
        view.addView(profileIcon, new LinearLayout.LayoutParams((int) (64 * density), (int) (64 * density)));
        LinearLayout selectionView = new LinearLayout(activity);
        selectionView.setOrientation(LinearLayout.VERTICAL);
        selectionView.setPadding(0, padding, 0, 0);
        selectionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectionViewClickListener != null && getActiveProfile() != null) {
                    selectionViewClickListener.onClick(v, getActiveProfile());
                }
            }
        });
        profileName = new TextView(activity);
        profileName.setTextColor(Color.WHITE);
        profileName.setTextSize(14);
        selectionView.addView(profileName);
        profileEmail = new TextView(activity);
        profileEmail.setTextColor(Color.WHITE);
        profileEmail.setTextSize(14);
        selectionView.addView(profileEmail);
        view.addView(selectionView);
        showActiveProfile();
    }

    /**
     * Only the first profile is ever shown or reported here; MaterialDrawer's header also shows
     * the other profiles and switches to one when it is tapped.
     */
    private IProfile getActiveProfile() {
        return profiles.isEmpty() ? null : profiles.get(0);
    }

    private void showActiveProfile() {
        IProfile profile = getActiveProfile();
        profileIcon.setImageDrawable(profile == null ? null : profile.getIcon());
        profileName.setText(profile == null ? null : profile.getName());
        profileEmail.setText(profile == null ? null : profile.getEmail());
    }

    public View getView() {
        return view;
    }

    /** Shows the profile again (its name, e-mail or image may have changed). */
    public void updateProfile(IProfile profile) {
        if (profiles.contains(profile)) {
            showActiveProfile();
        }
    }
}
