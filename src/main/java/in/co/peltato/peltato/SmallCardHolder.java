package in.co.peltato.peltato;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Holds a small card view and keeps a reference to its adapter.
 */
final class SmallCardHolder extends RecyclerView.ViewHolder
{
    SmallCardHolder( CardListAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
    }

    final CardListAdapter adapter;
}
