/*
 * Shows a RecyclerView of two placeholder cards under the material view pager header. newInstance
 * just builds a fresh fragment. onViewCreated attaches a CardListAdapter built from the items
 * list, then fills that list with two plain Objects.
 */
package in.co.peltato.e;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import in.co.peltato.R;
import in.co.peltato.peltato.CardListAdapter;

import java.util.ArrayList;
import java.util.List;

public final class PlaceholderListFragment extends Fragment {

    public static PlaceholderListFragment newInstance() {
        return new PlaceholderListFragment();
    }

    private List items = new ArrayList();

    @Override
    public final View onCreateView(LayoutInflater layoutInflater,
                                   ViewGroup viewGroup,
                                   Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_recyclerview, viewGroup, false);
    }

    @Override
    public final void onViewCreated(final View view, final Bundle bundle) {
        super.onViewCreated(view, bundle);
        final RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new com.github.florent37.materialviewpager.header.MaterialViewPagerHeaderDecorator());
        final RecyclerView.Adapter adapter = new CardListAdapter(items);
        recyclerView.setAdapter(adapter);
        // The two items are added after setAdapter, so notifyDataSetChanged follows to make the
        // RecyclerView bind them.
        for (int i = 0; i < 2; i++) {
            items.add(new Object());
        }
        adapter.notifyDataSetChanged();
    }

}
