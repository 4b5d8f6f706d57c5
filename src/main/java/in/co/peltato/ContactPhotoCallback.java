/*
 * Picasso target for the chat toolbar's contact photo. While the download is pending and when it
 * fails, the image view shows the unidentified-user drawable; on success it shows the loaded
 * bitmap. ChatActivity hands it to Picasso after a circle transform, so the bitmap arrives already
 * cropped.
 */
package in.co.peltato;

import android.graphics.Bitmap;
import android.support.v4.content.res.ResourcesCompat;

import android.graphics.drawable.Drawable;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

final class ContactPhotoCallback implements Target {
    final ChatActivity activity;

    ContactPhotoCallback(ChatActivity chatactivity) {
        super();
        activity = chatactivity;
    }

    @Override
    public final void onBitmapFailed(Drawable errorDrawable) {
        activity.contactPhoto.setImageDrawable(ResourcesCompat.getDrawable(activity.activity.getResources(),
                R.drawable.ic_unidentitied_user,
                null));
    }

    @Override
    public final void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        activity.contactPhoto.setImageBitmap(bitmap);
    }

    @Override
    public final void onPrepareLoad(Drawable placeHolderDrawable) {
        activity.contactPhoto.setImageDrawable(ResourcesCompat.getDrawable(activity.activity.getResources(),
                R.drawable.ic_unidentitied_user, null));
    }
}
