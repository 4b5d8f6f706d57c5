package in.co.peltato;

import android.graphics.Bitmap;
import android.support.v4.content.res.ResourcesCompat;

import com.d.a.bj;

/**
 * Sets the toolbar contact photo: the loaded bitmap on success, the generic user image in both
 * other callbacks.
 */
final class ContactPhotoCallback implements bj {
    final ChatActivity activity;

    ContactPhotoCallback(ChatActivity chatactivity) {
        super();
        activity = chatactivity;
    }

    @Override
    public final void a() {
        activity.contactPhoto.setImageDrawable(ResourcesCompat.getDrawable(activity.activity.getResources(),
                R.drawable.ic_unidentitied_user,
                null));
    }

    @Override
    public final void a(Bitmap bitmap) {
        activity.contactPhoto.setImageBitmap(bitmap);
    }

    @Override
    public final void b() {
        activity.contactPhoto.setImageDrawable(ResourcesCompat.getDrawable(activity.activity.getResources(),
                R.drawable.ic_unidentitied_user, null));
    }
}
