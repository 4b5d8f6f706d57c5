/*
 * Picasso target for the drawer header avatar. It shows the default user icon while loading and
 * when the load fails; a loaded bitmap replaces that icon.
 */
package in.co.peltato.peltato;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import in.co.peltato.R;

final class DrawerAvatarLoadListener implements Target {

    DrawerAvatarLoadListener(DrawerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onBitmapFailed(Drawable errorDrawable) {
        activity.avatarView.withIcon(android.support.v4.content.res.ResourcesCompat.getDrawable(activity.getResources(), R.drawable.ic_unidentitied_user, null));
    }

    @Override
    public final void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        activity.avatarView.withIcon(bitmap);
        // The account header is refreshed only here, after a successful load, so it redraws with
        // the new bitmap.
        activity.accountHeader.updateProfile(activity.avatarView);
    }

    @Override
    public final void onPrepareLoad(Drawable placeHolderDrawable) {
        activity.avatarView.withIcon(android.support.v4.content.res.ResourcesCompat.getDrawable(activity.getResources(), R.drawable.ic_unidentitied_user, null));
    }

    final DrawerActivity activity;
}
