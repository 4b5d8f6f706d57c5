/*
 * View holder for the big card that CardListAdapter inflates at position 0, keeping a reference to
 * that adapter.
 */
package in.co.peltato.peltato;

import android.support.v7.widget.RecyclerView;
import android.view.View;

final class BigCardHolder extends RecyclerView.ViewHolder {
    final CardListAdapter adapter;
    BigCardHolder(CardListAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
    }
}
