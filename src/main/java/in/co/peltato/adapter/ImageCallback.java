/*
 * Picasso target that puts a downloaded bitmap into a given image view. It shows the
 * ic_unidentitied_user drawable both while the load is pending and when it fails.
 */
package in.co.peltato.adapter;

import android.graphics.Bitmap;
import android.widget.ImageView;

import android.graphics.drawable.Drawable;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import in.co.peltato.R;

/**
 * Picasso keeps targets only by weak reference, so the caller must hold on to this object or the
 * load may be dropped before any callback runs.
 */
final class ImageCallback implements Target {
    final CallRequestAdapter parent;
    final ImageView imageView;

    ImageCallback(CallRequestAdapter parent, ImageView imageView) {
        this.parent = parent;
        this.imageView = imageView;
    }

    @Override
    public final void onBitmapFailed(Drawable errorDrawable) {
        // The drawable is resolved through ResourcesCompat from the adapter's activity resources,
        // with a null theme.
        imageView.setImageDrawable(android.support.v4.content.res.ResourcesCompat.getDrawable(parent.activity.getResources(), R.drawable.ic_unidentitied_user, null));
    }

    @Override
    public final void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        imageView.setImageBitmap(bitmap);
    }

    @Override
    public final void onPrepareLoad(Drawable placeHolderDrawable) {
        imageView.setImageDrawable(android.support.v4.content.res.ResourcesCompat.getDrawable(parent.activity.getResources(), R.drawable.ic_unidentitied_user, null));
    }
}
