package in.co.peltato.adapter;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.d.a.bj;

import in.co.peltato.R;

/**
 * Image load callback for a ride list row. Both failure paths fall back to the placeholder user
 * drawable, so the row never keeps a stale picture.
 */
final class ProfileImageCallback implements bj {
    final RideListController parent;
    final ImageView imageView;

    ProfileImageCallback(RideListController parent, ImageView imageView) {
        this.parent = parent;
        this.imageView = imageView;
    }

    @Override
    public final void a() {
        imageView.setImageDrawable(android.support.v4.b.a.a_2.a(parent.context.getResources(), R.drawable.ic_unidentitied_user, null));
    }

    @Override
    public final void a(Bitmap bitmap) {
        // The loaded bitmap replaces whatever placeholder was set before.
        imageView.setImageBitmap(bitmap);
    }

    @Override
    public final void b() {
        imageView.setImageDrawable(android.support.v4.b.a.a_2.a(parent.context.getResources(), R.drawable.ic_unidentitied_user, null));
    }
}
