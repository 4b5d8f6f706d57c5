/*
 * Picasso target for RideListController rows. A loaded bitmap goes into the image view, and the
 * ic_unidentitied_user drawable fills the view while the load is pending or after it fails.
 */
package in.co.peltato.adapter;

import android.graphics.Bitmap;
import android.widget.ImageView;

import android.graphics.drawable.Drawable;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import in.co.peltato.R;

final class ProfileImageCallback implements Target {
    final RideListController parent;
    final ImageView imageView;

    ProfileImageCallback(RideListController parent, ImageView imageView) {
        this.parent = parent;
        this.imageView = imageView;
    }

    @Override
    public final void onBitmapFailed(Drawable errorDrawable) {
        // The drawable comes from the controller's activity resources, with no theme applied.
        imageView.setImageDrawable(android.support.v4.content.res.ResourcesCompat.getDrawable(parent.activity.getResources(), R.drawable.ic_unidentitied_user, null));
    }

    @Override
    public final void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        // The bitmap is set as is; any scaling depends on the image view's own settings.
        imageView.setImageBitmap(bitmap);
    }

    @Override
    public final void onPrepareLoad(Drawable placeHolderDrawable) {
        imageView.setImageDrawable(android.support.v4.content.res.ResourcesCompat.getDrawable(parent.activity.getResources(), R.drawable.ic_unidentitied_user, null));
    }
}
