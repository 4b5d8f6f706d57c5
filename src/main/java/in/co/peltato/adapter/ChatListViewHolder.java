/*
 * Holds the views of one chat list row, each looked up once from the inflated item view, so code
 * that binds rows can set them without searching the view tree again.
 */
package in.co.peltato.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import in.co.peltato.R;

/**
 * Fields are package-private so adapter classes in this package can bind them directly.
 */
public final class ChatListViewHolder extends RecyclerView.ViewHolder {
    ImageView profilePic;
    TextView friendName;
    TextView lastMessage;
    TextView timeText;
    TextView unseenCount;
    TextView syncContactsText;
    RelativeLayout notificationSection;
    LinearLayout listItem;
    LinearLayout syncContactLayout;
    LinearLayout loadingLayout;
    ImageView blockIcon;
    ImageView muteIcon;

    /**
     * Each findViewById runs once per holder. An id missing from the row layout leaves its field
     * null, and a view of another class at an id makes its cast throw ClassCastException.
     */
    ChatListViewHolder(View itemView) {
        // super keeps itemView for RecyclerView and rejects a null view.
        super(itemView);
        this.profilePic = (ImageView) itemView.findViewById(R.id.profile_pic);
        this.friendName = (TextView) itemView.findViewById(R.id.friend_name);
        this.lastMessage = (TextView) itemView.findViewById(R.id.last_message);
        this.timeText = (TextView) itemView.findViewById(R.id.time_text);
        this.unseenCount = (TextView) itemView.findViewById(R.id.unseen_message_count);
        this.syncContactsText = (TextView) itemView.findViewById(R.id.syncContacts);
        this.notificationSection = (RelativeLayout) itemView.findViewById(R.id.notificationSection);
        this.listItem = (LinearLayout) itemView.findViewById(R.id.ll_list_item);
        this.syncContactLayout = (LinearLayout) itemView.findViewById(R.id.syncContact);
        this.loadingLayout = (LinearLayout) itemView.findViewById(R.id.loading);
        this.blockIcon = (ImageView) itemView.findViewById(R.id.block);
        this.muteIcon = (ImageView) itemView.findViewById(R.id.mute);
    }
}
