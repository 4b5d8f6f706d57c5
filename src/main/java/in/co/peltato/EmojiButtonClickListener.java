/*
 * Toggles the emoji popup from the emoji button after logging the click. ChatActivity adds the
 * popup straight to the window manager as an overlay, so on Android M and later it first checks
 * overlay permission.
 */
package in.co.peltato;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;

final class EmojiButtonClickListener implements View.OnClickListener {
    final ChatActivity activity;

    EmojiButtonClickListener(ChatActivity chatActivity) {
        super();
        activity = chatActivity;
    }

    @Override
    public final void onClick(View view) {
        activity.tracker.sendEventHit(activity.getString(R.string.button), (new StringBuilder("Emoji")).append(activity.getString(R.string.click)).toString(), this.getClass().getSimpleName());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Without that permission, it opens the overlay settings screen for this package with
            // request code 102, and ChatActivity.onActivityResult toggles the panel if permission
            // was granted.
            if (!Settings.canDrawOverlays(activity.activity)) {
                Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse((new StringBuilder("package:")).append(activity.getPackageName()).toString()));
                activity.startActivityForResult(intent, 102);
            } else {
                activity.setEmojiPanelVisible(!activity.emojiShowing);
            }
        } else {
            activity.setEmojiPanelVisible(!activity.emojiShowing);
        }
    }

}
