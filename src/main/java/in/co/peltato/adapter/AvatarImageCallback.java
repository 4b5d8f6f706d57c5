/*
 * A Picasso target that puts a loaded avatar bitmap into a circular image view for the recurring
 * rides list. While the load runs, and if it fails, the view shows the unidentified-user drawable
 * from the adapter's activity resources instead.
 */
package in.co.peltato.adapter;

import android.graphics.Bitmap;

import android.graphics.drawable.Drawable;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import in.co.peltato.R;
import in.co.peltato.common.CircleImageView;

final class AvatarImageCallback implements Target {
    final RecurringRidesAdapter adapter;
    final CircleImageView imageView;

    AvatarImageCallback(RecurringRidesAdapter adapter, CircleImageView imageView) {
        this.adapter = adapter;
        this.imageView = imageView;
    }

    @Override
    public final void onBitmapFailed(Drawable errorDrawable) {
        // A failure shows the same drawable that onPrepareLoad set, so a failed load looks like an
        // unknown user.
        this.imageView.setImageDrawable(android.support.v4.content.res.ResourcesCompat.getDrawable(this.adapter.activity.getResources(), R.drawable.ic_unidentitied_user, null));
    }

    @Override
    public final void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        this.imageView.setImageBitmap(bitmap);
    }

    @Override
    public final void onPrepareLoad(Drawable placeHolderDrawable) {
        this.imageView.setImageDrawable(android.support.v4.content.res.ResourcesCompat.getDrawable(this.adapter.activity.getResources(), R.drawable.ic_unidentitied_user, null));
    }
}
