package in.co.peltato.adapter;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.d.a.bj;

import in.co.peltato.R;

/**
 * Image callback for call request rows. Both failure paths show the placeholder user drawable.
 */
final class ImageCallback implements bj {
    final CallRequestAdapter parent;
    final ImageView imageView;

    ImageCallback(CallRequestAdapter parent, ImageView imageView) {
        this.parent = parent;
        this.imageView = imageView;
    }

    @Override
    public final void a() {
        imageView.setImageDrawable(android.support.v4.b.a.a_2.a(parent.activity.getResources(), R.drawable.ic_unidentitied_user, null));
    }

    @Override
    public final void a(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }

    @Override
    public final void b() {
        imageView.setImageDrawable(android.support.v4.b.a.a_2.a(parent.activity.getResources(), R.drawable.ic_unidentitied_user, null));
    }
}
