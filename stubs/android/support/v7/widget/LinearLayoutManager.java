/* Stand-in for the Android Support Library's LinearLayoutManager (recyclerview-v7, not served
 * here): only what Peltato calls. RecyclerView stacks its rows vertically. */
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {

    public LinearLayoutManager(Context context) {
    }
}
