package in.co.peltato.peltato;

import android.graphics.Bitmap;

import com.d.a.bj;

import in.co.peltato.R;

/**
 * Image-load callbacks for the drawer avatar. Both failure callbacks show the default user icon.
 */
final class DrawerAvatarLoadListener implements bj {

    DrawerAvatarLoadListener(DrawerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void a() {
        activity.avatarView.a(android.support.v4.b.a.a_2.a(activity.getResources(), R.drawable.ic_unidentitied_user, null));
    }

    /**
     * The header is updated only when the bitmap arrives. The fallback icons are set on the view
     * alone.
     */
    @Override
    public final void a(Bitmap bitmap) {
        activity.avatarView.a(bitmap);
        activity.accountHeader.a(activity.avatarView);
        activity.accountHeader.c();
    }

    @Override
    public final void b() {
        activity.avatarView.a(android.support.v4.b.a.a_2.a(activity.getResources(), R.drawable.ic_unidentitied_user, null));
    }

    final DrawerActivity activity;
}
