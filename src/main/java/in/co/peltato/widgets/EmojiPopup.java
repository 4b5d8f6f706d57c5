package in.co.peltato.widgets;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Emoji panel shown in place of the soft keyboard: a grid of emoji and a backspace key, both
 * reported to the listener.
 */
public class EmojiPopup extends LinearLayout {

    /**
     * The order here is the grid order; a tapped grid position indexes the list built from this
     * table.
     */
    private static final int[] emojiCodePoints = {
            0x1F600, 0x1F601, 0x1F602, 0x1F603, 0x1F604, 0x1F605, 0x1F606, 0x1F609,
            0x1F60A, 0x1F60B, 0x1F60D, 0x1F618, 0x1F61C, 0x1F60E, 0x1F610, 0x1F612,
            0x1F614, 0x1F622, 0x1F620, 0x1F621, 0x1F631, 0x1F633, 0x1F634, 0x1F637,
            0x1F44D, 0x1F44E, 0x1F44B, 0x1F44F, 0x1F64F, 0x1F4AA, 0x2764, 0x1F697};

    public ArrayList<GridView> gridViews = new ArrayList<GridView>();
    /**
     * Both click handlers call the listener without a null check, so setListener must be called
     * before the panel can be tapped.
     */
    private EmojiPopupListener listener = null;

    public EmojiPopup(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);

        TextView backspace = new TextView(context);
        backspace.setText("\u232B");
        backspace.setTextSize(24);
        backspace.setGravity(Gravity.RIGHT);
        // setPadding takes pixels, not dp.
        backspace.setPadding(16, 8, 16, 8);
        backspace.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onBackspace();
            }
        });
        addView(backspace, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        final ArrayList<String> emojis = new ArrayList<String>();
        for (int codePoint : emojiCodePoints) {
            // toChars gives two chars for code points above 0xFFFF, such as 0x1F600, and one char
            // for 0x2764.
            emojis.add(new String(Character.toChars(codePoint)));
        }
        GridView gridView = new GridView(context);
        gridView.setNumColumns(8);
        gridView.setGravity(Gravity.CENTER);
        gridView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, emojis));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listener.onEmojiSelected(emojis.get(position));
            }
        });
        // A height of 0 with weight 1 gives the grid all the space left below the backspace row.
        addView(gridView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        gridViews.add(gridView);
    }

    public void setListener(EmojiPopupListener listener) {
        this.listener = listener;
    }
}
