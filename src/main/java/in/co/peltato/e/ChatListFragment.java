/*
 * Shows the user's chat list in a RecyclerView, built from the local chat database. onViewCreated
 * loads the stored chats, attaches ChatListAdapter with the loading flag set to true, and starts
 * ChatListLoadTask. That task syncs with the server, then reloads the list and clears the flag.
 * While the fragment is resumed, ChatMessageReceiver listens for message broadcasts and reloads
 * the list on chat messages. The task and the receiver read and replace the chatList, loading and
 * adapter fields directly.
 */
package in.co.peltato.e;

import android.app.Activity;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import in.co.peltato.R;
import in.co.peltato.adapter.ChatListAdapter;
import in.co.peltato.c.ChatDatabaseHelper;
import in.co.peltato.common.AppUtils;
import in.co.peltato.f.ChatItem;
import in.co.peltato.model.SessionStore;

import java.util.ArrayList;
import java.util.List;

public final class ChatListFragment extends Fragment {

    /**
     * Created in onViewCreated. onResume, ChatListLoadTask and ChatMessageReceiver all push new
     * lists into it, so it is null until the view exists.
     */
    public ChatListAdapter adapter = null;
    List chatList = null;
    Activity activity = null;
    SessionStore userPrefs = null;
    private ChatMessageReceiver receiver = null;
    private String tag = ChatListFragment.class.getSimpleName();
    /**
     * Boxed and unset until onViewCreated. It is true while the server sync runs, and it is passed
     * to the adapter with each list.
     */
    Boolean loading;

    @Override
    public final View onCreateView(final LayoutInflater layoutInflater,
                                   final ViewGroup viewGroup,
                                   final Bundle bundle) {
        activity = getActivity();
        return layoutInflater.inflate(R.layout.chat_list_layout, viewGroup, false);
    }

    @Override
    public final void onPause() {
        super.onPause();
        try {
            // Paired with the registration in onResume. Unregistering a receiver that was never
            // registered throws, and the catch absorbs that.
            activity.unregisterReceiver(receiver);
        } catch (Exception e) {
            Log.getStackTraceString(e);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        try {
            // A fresh receiver is registered on each resume, so chat broadcasts reach the list
            // only while it is in the foreground.
            receiver = new ChatMessageReceiver(this);
            final IntentFilter intentFilter = new IntentFilter(AppUtils.msgReceivedAction);
            activity.registerReceiver(receiver, intentFilter);
        } catch (Exception e) {
            Log.getStackTraceString(e);
        }
        try {
            // Reloads from the database on resume because broadcasts sent while the fragment was
            // paused were not received.
            loadChats();
            adapter.updateList(chatList, loading);
        } catch (Exception e) {
            Log.getStackTraceString(e);
        }
    }

    @Override
    public final void onViewCreated(final View view, final Bundle bundle) {
        super.onViewCreated(view, bundle);
        final RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        userPrefs = new SessionStore(getContext());
        // userPrefs must be set before this call because loadChats compares each chat id with the
        // user's id. If userPrefs were null, every row would throw and the list would come out
        // empty.
        loadChats();
        // Set after the first load, so the adapter starts in the loading state until
        // ChatListLoadTask finishes.
        loading = true;
        adapter = new ChatListAdapter(chatList, loading, getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {});
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {});
        recyclerView.addItemDecoration(new com.github.florent37.materialviewpager.header.MaterialViewPagerHeaderDecorator());
        recyclerView.setAdapter(adapter);
        final ChatListLoadTask chatListLoadTask = new ChatListLoadTask(this);
        // Runs on the thread pool, so the sync does not queue behind other AsyncTasks on the
        // default serial executor. getContext() is the task's only parameter.
        chatListLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, getContext());
    }

    /**
     * Rebuilds chatList from scratch, with one ChatItem for each row's chatlistID. It leaves out
     * the row whose id equals the signed-in user's id, compared ignoring case. A row that throws
     * is skipped on its own. If the database or cursor fails before the list is replaced, chatList
     * keeps its previous value.
     */
    final void loadChats() {
        try {
            final ChatDatabaseHelper chatDbHelper = new ChatDatabaseHelper(activity);
            final Cursor chats = chatDbHelper.getChatList();
            chatList = new ArrayList();
            if (chats.moveToFirst()) {
                do {
                    try {
                        final String chatListId = chats.getString(chats.getColumnIndex("chatlistID"));
                        final ChatItem chatItem = new ChatItem(chatListId, activity);
                        // For example, with rows "u1", "U7" and "u2" and user id "u7", only "u1"
                        // and "u2" are added.
                        if (!chatListId.equalsIgnoreCase(this.userPrefs.getUserId())) {
                            chatList.add(chatItem);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } while (chats.moveToNext());
            }
            chats.close();
            chatDbHelper.close();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

}
