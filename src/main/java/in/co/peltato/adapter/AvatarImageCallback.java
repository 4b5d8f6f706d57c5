package in.co.peltato.adapter;

import android.graphics.Bitmap;

import com.d.a.bj;

import in.co.peltato.R;
import in.co.peltato.common.CircleImageView;

/**
 * Fills a round avatar from an image load, showing the unidentified-user drawable in both
 * non-bitmap callbacks.
 */
final class AvatarImageCallback implements bj {
    final RecurringRidesAdapter adapter;
    final CircleImageView imageView;

    AvatarImageCallback(RecurringRidesAdapter adapter, CircleImageView imageView) {
        this.adapter = adapter;
        this.imageView = imageView;
    }

    @Override
    public final void a() {
        this.imageView.setImageDrawable(android.support.v4.b.a.a_2.a(this.adapter.activity.getResources(), R.drawable.ic_unidentitied_user, null));
    }

    @Override
    public final void a(Bitmap bitmap) {
        // Only this callback shows the loaded bitmap.
        this.imageView.setImageBitmap(bitmap);
    }

    @Override
    public final void b() {
        this.imageView.setImageDrawable(android.support.v4.b.a.a_2.a(this.adapter.activity.getResources(), R.drawable.ic_unidentitied_user, null));
    }
}
