/*
 * Shows a push notification's contents as a modal alert over a transparent window with no title
 * bar. The "type", "title" and "message" extras pick and fill the dialog: "text" gives a plain
 * alert, while "media" inflates a custom view whose image Picasso loads from the "url" extra. type
 * is compared with equalsIgnoreCase, so it must be present, and any other value shows no dialog.
 * Both dialogs are not cancelable, so only their OK button, whose listener receives this activity,
 * closes them.
 */
package in.co.peltato.peltato;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import in.co.peltato.R;

public class NotificationActivity extends Activity{
    private Context context = null;
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // A touch outside the window does not finish the activity.
        this.setFinishOnTouchOutside(false);
        setContentView(R.layout.gcm_notification_data);
        context = this;
        AlertDialog.Builder alertDialog = null;
        String type = getIntent().getStringExtra("type");
        String title = getIntent().getStringExtra("title");
        String message = getIntent().getStringExtra("message");
        if(type.equalsIgnoreCase("text")) {
            alertDialog = new AlertDialog.Builder(context);
            alertDialog.setTitle(title);
            alertDialog.setMessage(message).setCancelable(false).setPositiveButton("OK",new NotificationDialogListener(this));
            AlertDialog alert = alertDialog.create();
            alert.show();
        }
        else if(type.equalsIgnoreCase("media")){
            String url = this.getIntent().getStringExtra("url");
            alertDialog = new AlertDialog.Builder(context);
            LayoutInflater layoutInflater = this.getLayoutInflater();
            View view = layoutInflater.inflate(R.layout.alert_image_notification,null);
            alertDialog.setView(view);
            TextView alertHeader = (TextView)view.findViewById(R.id.alertHeader);
            TextView alertMessage = (TextView)view.findViewById(R.id.alertMessage);
            ImageView alertImage = (ImageView)view.findViewById(R.id.alertImage);
            alertHeader.setText(title);
            alertMessage.setText(message);
            // The image loads asynchronously with no callback, so the dialog can show before the
            // image arrives.
            com.squareup.picasso.Picasso.with(context).load(url).into(alertImage, null);
            alertDialog.setCancelable(false).setPositiveButton("OK",new NotificationDialogAckListener(this));
            final AlertDialog alert = alertDialog.create();
            alert.show();
        }

    }

    @Override
    public void onBackPressed(){
        super.onBackPressed();
        finish();
    }
}
