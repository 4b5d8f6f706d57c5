/* Stand-in for MaterialDrawer 5.x's AccountHeaderBuilder (not served here): only what Peltato calls. */
package com.mikepenz.materialdrawer;

import android.app.Activity;

import com.mikepenz.materialdrawer.model.interfaces.IProfile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AccountHeaderBuilder {

    private Activity activity;
    private int headerBackground;
    private final List<IProfile> profiles = new ArrayList<IProfile>();
    private AccountHeader.OnAccountHeaderListener onAccountHeaderListener;
    private AccountHeader.OnAccountHeaderSelectionViewClickListener selectionViewClickListener;

    public AccountHeaderBuilder withActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public AccountHeaderBuilder withHeaderBackground(int headerBackgroundRes) {
        this.headerBackground = headerBackgroundRes;
        return this;
    }

    public AccountHeaderBuilder addProfiles(IProfile... profiles) {
        Collections.addAll(this.profiles, profiles);
        return this;
    }

    public AccountHeaderBuilder withOnAccountHeaderListener(AccountHeader.OnAccountHeaderListener listener) {
        this.onAccountHeaderListener = listener;
        return this;
    }

    public AccountHeaderBuilder withOnAccountHeaderSelectionViewClickListener(AccountHeader.OnAccountHeaderSelectionViewClickListener listener) {
        this.selectionViewClickListener = listener;
        return this;
    }

    public AccountHeader build() {
        return new AccountHeader(activity, headerBackground, profiles, onAccountHeaderListener, selectionViewClickListener);
    }
}
