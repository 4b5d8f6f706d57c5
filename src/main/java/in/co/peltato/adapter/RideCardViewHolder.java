/*
 * Holds the views of one ride card in a RecyclerView list, each found once in the constructor so
 * binding code can fill them directly. The card has a normal and a muted card view, four matcher
 * slots, an extra-persons counter, notification and welcome texts, and several layout sections.
 */
package in.co.peltato.adapter;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import in.co.peltato.R;
import in.co.peltato.common.CircleImageView;

/**
 * Fields are package-private so adapter classes in this package can read and set them directly.
 */
public final class RideCardViewHolder extends RecyclerView.ViewHolder {
    CardView cardView;
    CardView mutedCardView;
    /**
     * billiLayout and billiImage come from the ids ll_view_billi and iv_billi.
     */
    LinearLayout billiLayout;
    TextView recurringStartTime;
    /**
     * The three name lines map to the layout ids textView8, textView9 and textView10, in that
     * order.
     */
    TextView nameLine1;
    TextView nameLine2;
    TextView nameLine3;
    TextView extraPersonsCount;
    /**
     * The two matcher lines map to textView8_1 and textView9_1.
     */
    TextView matcherLine1;
    TextView matcherLine2;
    TextView notificationCount;
    TextView welcomeText;
    /**
     * These five section layouts map to home_to_office, ll_upper_parent, ll_below_card,
     * ll_all_matches and ll_bottom_matchingRides.
     */
    LinearLayout homeToOffice;
    LinearLayout upperParent;
    LinearLayout belowCard;
    LinearLayout allMatches;
    LinearLayout bottomMatchingRides;
    /**
     * Matcher slots are numbered 1 to 4. Slot n uses matcherImageN, tripStateN and matcherLayoutN,
     * taken from the ids matcher_imageN, trip_stateN and rl_matcherN. The images are the app's
     * CircleImageView, so the layout must declare that class at those ids for the casts to
     * succeed.
     */
    CircleImageView matcherImage1;
    CircleImageView matcherImage2;
    CircleImageView matcherImage3;
    CircleImageView matcherImage4;
    ImageView tripState1;
    ImageView tripState2;
    ImageView tripState3;
    ImageView tripState4;
    ImageView threeDotsImage;
    ImageView billiImage;
    RelativeLayout matcherLayout1;
    RelativeLayout matcherLayout2;
    RelativeLayout matcherLayout3;
    RelativeLayout matcherLayout4;
    /**
     * extraPersonsLayout and extraPersonsCount come from the ids rl_matcher5ExtraPersons and
     * trip_state5NumberofExtraPersons.
     */
    RelativeLayout extraPersonsLayout;
    RelativeLayout notificationSection;
    RelativeLayout bottomLayout;

    /**
     * Each lookup searches itemView once here. A missing id leaves its field null, and a view of
     * another class at an id makes its cast throw ClassCastException.
     */
    RideCardViewHolder(View itemView) {
        // super keeps itemView for RecyclerView and rejects a null view.
        super(itemView);
        this.cardView = (CardView) itemView.findViewById(R.id.card_view);
        this.mutedCardView = (CardView) itemView.findViewById(R.id.card_view_muted);
        this.billiLayout = (LinearLayout) itemView.findViewById(R.id.ll_view_billi);
        this.recurringStartTime = (TextView) itemView.findViewById(R.id.recurring_rides_start_time);
        this.nameLine1 = (TextView) itemView.findViewById(R.id.textView8);
        this.nameLine2 = (TextView) itemView.findViewById(R.id.textView9);
        this.nameLine3 = (TextView) itemView.findViewById(R.id.textView10);
        this.extraPersonsCount = (TextView) itemView.findViewById(R.id.trip_state5NumberofExtraPersons);
        this.matcherLine1 = (TextView) itemView.findViewById(R.id.textView8_1);
        this.matcherLine2 = (TextView) itemView.findViewById(R.id.textView9_1);
        this.notificationCount = (TextView) itemView.findViewById(R.id.notificationCount);
        this.welcomeText = (TextView) itemView.findViewById(R.id.welcome_text);
        this.homeToOffice = (LinearLayout) itemView.findViewById(R.id.home_to_office);
        this.upperParent = (LinearLayout) itemView.findViewById(R.id.ll_upper_parent);
        this.belowCard = (LinearLayout) itemView.findViewById(R.id.ll_below_card);
        this.allMatches = (LinearLayout) itemView.findViewById(R.id.ll_all_matches);
        this.bottomMatchingRides = (LinearLayout) itemView.findViewById(R.id.ll_bottom_matchingRides);
        this.matcherImage1 = (CircleImageView) itemView.findViewById(R.id.matcher_image1);
        this.matcherImage2 = (CircleImageView) itemView.findViewById(R.id.matcher_image2);
        this.matcherImage3 = (CircleImageView) itemView.findViewById(R.id.matcher_image3);
        this.matcherImage4 = (CircleImageView) itemView.findViewById(R.id.matcher_image4);
        this.tripState1 = (ImageView) itemView.findViewById(R.id.trip_state1);
        this.tripState2 = (ImageView) itemView.findViewById(R.id.trip_state2);
        this.tripState3 = (ImageView) itemView.findViewById(R.id.trip_state3);
        this.tripState4 = (ImageView) itemView.findViewById(R.id.trip_state4);
        this.threeDotsImage = (ImageView) itemView.findViewById(R.id.image_three_dots);
        this.billiImage = (ImageView) itemView.findViewById(R.id.iv_billi);
        this.matcherLayout1 = (RelativeLayout) itemView.findViewById(R.id.rl_matcher1);
        this.matcherLayout2 = (RelativeLayout) itemView.findViewById(R.id.rl_matcher2);
        this.matcherLayout3 = (RelativeLayout) itemView.findViewById(R.id.rl_matcher3);
        this.matcherLayout4 = (RelativeLayout) itemView.findViewById(R.id.rl_matcher4);
        this.extraPersonsLayout = (RelativeLayout) itemView.findViewById(R.id.rl_matcher5ExtraPersons);
        this.notificationSection = (RelativeLayout) itemView.findViewById(R.id.notificationSection);
        this.bottomLayout = (RelativeLayout) itemView.findViewById(R.id.bottom);
    }
}
