package in.co.peltato.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.picasso.Picasso;

import in.co.peltato.ChatActivity;
import in.co.peltato.R;
import in.co.peltato.common.CircleTransform;
import in.co.peltato.f.ChatItem;

import java.util.List;

/**
 * Buddies list: one row per chat, then one extra row that shows loading while the chat list
 * syncs, or the sync contacts prompt when no chat is there.
 */
public final class ChatListAdapter extends RecyclerView.Adapter<ChatListViewHolder> {

    /**
     * Raw list of ChatItem; each element is cast in onBindViewHolder.
     */
    public List chatItems;
    Boolean loading;
    final Activity activity;

    public ChatListAdapter(List chatItems, Boolean loading, Activity activity) {
        this.chatItems = chatItems;
        this.loading = loading;
        this.activity = activity;
    }

    public void updateList(List chatItems, Boolean loading) {
        this.chatItems = chatItems;
        this.loading = loading;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // The extra last row is always there, even with no chats, to hold the loading or sync
        // prompt.
        return chatItems.size() + 1;
    }

    @Override
    public ChatListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_list_item, parent, false);
        return new ChatListViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ChatListViewHolder holder, int position) {
        // Rows are recycled between the footer and chat rows, so both paths set every section's
        // visibility and the click listener.
        if (position == chatItems.size()) {
            holder.listItem.setVisibility(View.GONE);
            // loading is unboxed here, so updateList must not pass null, or binding the footer
            // throws NullPointerException.
            holder.loadingLayout.setVisibility(loading ? View.VISIBLE : View.GONE);
            // The sync prompt shows only once loading has finished and there is still no chat.
            holder.syncContactLayout.setVisibility(!loading && chatItems.isEmpty() ? View.VISIBLE : View.GONE);
            holder.itemView.setOnClickListener(null);
            return;
        }
        holder.listItem.setVisibility(View.VISIBLE);
        holder.loadingLayout.setVisibility(View.GONE);
        holder.syncContactLayout.setVisibility(View.GONE);
        final ChatItem chatItem = (ChatItem) chatItems.get(position);
        holder.friendName.setText(chatItem.friendName);
        // lastMessage stays null when the chat row could not be read.
        if (chatItem.lastMessage != null) {
            holder.lastMessage.setText(chatItem.lastMessage.message);
            holder.timeText.setText(chatItem.lastMessage.formatTime(false));
        } else {
            holder.lastMessage.setText("");
            holder.timeText.setText("");
        }
        if (chatItem.unseenCount > 0) {
            holder.notificationSection.setVisibility(View.VISIBLE);
            holder.unseenCount.setText(String.valueOf(chatItem.unseenCount));
        } else {
            holder.notificationSection.setVisibility(View.GONE);
        }
        // Boolean.TRUE.equals counts a null flag as false.
        holder.muteIcon.setVisibility(Boolean.TRUE.equals(chatItem.isMuted) ? View.VISIBLE : View.GONE);
        holder.blockIcon.setVisibility(Boolean.TRUE.equals(chatItem.isBlocked) ? View.VISIBLE : View.GONE);
        if (chatItem.photoUrl != null && !chatItem.photoUrl.equalsIgnoreCase("")) {
            Picasso.with(activity).load(chatItem.photoUrl).transform(new CircleTransform()).into(holder.profilePic);
        } else {
            Picasso.with(activity).load(R.drawable.ic_unidentitied_user).transform(new CircleTransform()).into(holder.profilePic);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ChatActivity.class);
                intent.putExtra("friendUserId", chatItem.chatId);
                // Back from the chat returns to the buddies tab.
                intent.putExtra("viewPagerItem", 1);
                activity.startActivity(intent);
                // The list screen finishes after starting the chat, so it is not left on the back
                // stack.
                activity.finish();
            }
        });
    }
}
