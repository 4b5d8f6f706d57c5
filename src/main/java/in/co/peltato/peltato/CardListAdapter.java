/*
 * RecyclerView adapter over a raw list of cards that shows the first card in a big layout and
 * every later card in a small one. getItemViewType picks type 0 or 1 from the position alone.
 * onCreateViewHolder turns that type into a BigCardHolder or SmallCardHolder with the matching
 * inflated layout.
 */
package in.co.peltato.peltato;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import in.co.peltato.R;

import java.util.List;

public final class CardListAdapter extends RecyclerView.Adapter
{
    public CardListAdapter( List cards) {
        this.cards = cards;
    }

    @Override
    public final int getItemCount( ) {
        return this.cards.size();
    }

    @Override
    public final int getItemViewType( int position ) {
        // Only the position matters, not the card: for three cards, position 0 gives type 0 and
        // positions 1 and 2 give type 1.
        int cardType;
        switch ( position ) {
            case 0:
                cardType = 0;
                break;

            default:
                cardType = 1;
                break;
        }

        return cardType;
    }

    @Override
    public final void onBindViewHolder( RecyclerView.ViewHolder holder, int position ) {
        int itemType = this.getItemViewType( position );
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder( ViewGroup parent, int cardType ) {
        // Stays null only for a type other than 0 or 1, which getItemViewType never returns.
        RecyclerView.ViewHolder cardHolder = null;
        View itemView;

        switch ( cardType ) {
            case 0:
                itemView = LayoutInflater.from( parent.getContext( ) )
                    .inflate( R.layout.list_item_card_big, parent, false );
                cardHolder = new BigCardHolder( this, itemView);

                break;

            case 1:
                itemView = LayoutInflater.from( parent.getContext( ) )
                        .inflate( R.layout.list_item_card_small, parent, false );
                cardHolder = new SmallCardHolder( this, itemView);

                break;
        }

        return cardHolder;
    }

    List cards;
}
