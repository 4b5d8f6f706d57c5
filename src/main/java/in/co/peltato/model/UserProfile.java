/*
 * Holds another user's public profile, read from one JSON object with mrr_user_ keys, and formats
 * parts of it for display. The getters return "" or 0 for fields that were not read. The friend
 * text and the connection check use the mutual-friend count first and fall back to the total
 * friend count.
 */
package in.co.peltato.model;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;

import in.co.peltato.R;

import org.json.JSONException;
import org.json.JSONObject;

public final class UserProfile {
    private String userId = null;
    private String userName = null;
    public String gender = null;
    private String profilePictureUrl = null;
    private String profileLink = null;
    private String organisation = null;
    private String designation = null;
    public String phoneNumber = null;
    private Double feedbackRating = null;
    private Integer friendCount = null;
    private Boolean officialEmailValidated = null;
    private Integer mutualFriendCount = null;

    private final String type = "User";

    public UserProfile() {
    }

    public UserProfile(JSONObject profileObject) {
        try {
            // The keys up to the rating and the official-email flag are required and are read in
            // order. The first missing one stops parsing and leaves every later field null. Phone
            // and both friend counts are optional.
            this.userId = profileObject.getString("mrr_user_id");
            this.userName = profileObject.getString("mrr_user_name");
            this.gender = profileObject.getString("mrr_user_gender");
            this.profilePictureUrl = profileObject.getString("mrr_user_fbprofilepicture");
            this.profileLink = profileObject.getString("mrr_user_fbprofilelink");
            this.organisation = profileObject.getString("mrr_user_organisationName");
            this.designation = profileObject.getString("mrr_user_designation");
            try {
                this.phoneNumber = profileObject.getString("mrr_user_phoneNumber");
            } catch (Exception e) {
            }
            // The raw rating is halved with integer division, rounded, then divided by 10 as a
            // double; for example, 87 becomes 43 and then 4.3.
            this.feedbackRating = (double) Math.round(profileObject.getInt("mrr_user_feedbackRating") / 2) / 10;
            this.officialEmailValidated = profileObject.getBoolean("mrr_user_isofficialemailvalidated");
            try {
                this.friendCount = profileObject.getInt("mrr_user_friendcount");
            } catch (Exception e) {
                this.friendCount = 0;
            }
            try {
                this.mutualFriendCount = profileObject.getInt("mutualfriend");
            } catch (Exception e) {
                this.mutualFriendCount = 0;
            }
        } catch (JSONException e) {
            Log.getStackTraceString(e);
        }
    }

    private int getFacebookFriendCount() {
        return this.friendCount==null?0:this.friendCount;
    }

    private int getMutualFriendCount() {
        return this.mutualFriendCount==null?0:this.mutualFriendCount;
    }

    public final Drawable getVerifiedIcon(Context context) {
        // A missing flag counts as unverified.
        return (officialEmailValidated == null ? false : officialEmailValidated) ? context.getResources().getDrawable(R.drawable.ic_org_verified) : context.getResources().getDrawable(R.drawable.ic_org_unverified);
    }

    public final String getUserId() {
        return userId == null ? "" : userId;
    }


    public final String getUserName() {
        return userName == null ? "" : userName;
    }

    public final String getProfilePictureUrl() {
        return profilePictureUrl == null ? "" : profilePictureUrl;
    }

    public final String getOrganisation() {
        return organisation == null ? "" : organisation;
    }

    public final String getDesignation() {
        return designation == null ? "" : designation;
    }

    public final String getPhoneNumber() {
        return phoneNumber == null ? "" : phoneNumber;
    }

    public final Double getFeedbackRating() {
        return feedbackRating == null ? 0 : feedbackRating;
    }

    /**
     * Mutual friends take priority when there are any: 1 mutual gives "1 Mutual friend", while 0
     * mutual with 5 friends gives "5 Facebook friends". Only a count of exactly 1 is singular, so
     * no friends at all reads "0 Facebook friends".
     */
    public final String getFriendsText() {
        if (getMutualFriendCount() != 0) {
            return getMutualFriendCount() == 1 ? "" + getMutualFriendCount() + " Mutual friend" : "" + getMutualFriendCount() + " Mutual friends";

        } else {
            return getFacebookFriendCount() == 1 ? "" + getFacebookFriendCount() + " Facebook friend" : "" + getFacebookFriendCount() + " Facebook friends";

        }
    }

    public final Boolean hasConnections() {
        return (getMutualFriendCount() != 0) || (getFacebookFriendCount() != 0);
    }

    public final String getFirstName() {
        String firstName;
        try {
            // Takes the text before the first single space. A name with no space is returned
            // whole, and a leading space gives an empty first name.
            firstName = getUserName().split(" ")[0];
        } catch (Exception e) {
            firstName = getUserName();
        }
        return firstName;
    }


}
