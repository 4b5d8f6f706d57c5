/* Stand-in for the Facebook Android SDK 4.x's AppInviteDialog (not served here): an invite shown is kept, as no
   Facebook dialog can open here. */
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.share.model.AppInviteContent;

import java.util.ArrayList;
import java.util.List;

public class AppInviteDialog {

    private static final List<AppInviteContent> SHOWN = new ArrayList<>();

    public static boolean canShow() {
        return true;
    }

    public static synchronized void show(Activity activity, AppInviteContent appInviteContent) {
        SHOWN.add(appInviteContent);
    }

    /** The invites shown so far, oldest first. */
    public static synchronized List<AppInviteContent> getShownInvites() {
        return new ArrayList<>(SHOWN);
    }
}
