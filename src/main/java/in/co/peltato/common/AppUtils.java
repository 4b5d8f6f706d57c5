package in.co.peltato.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.provider.Settings;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;

import in.co.peltato.App;
import in.co.peltato.R;
import in.co.peltato.model.SessionStore;

/**
 * Shared constants (server paths, request and preference keys, ride values, request codes) and
 * small helpers for toasts, dialogs and the screen a session starts on.
 */
public final class AppUtils {

    // Settings: the start and the tests point these at loopback through system properties.
    public static String baseUrl = System.getProperty("peltato.baseUrl", "http://localhost:8080/");
    public static String apiBaseUrl = baseUrl;
    public static String rateCardUrl = baseUrl + "ratecard";
    /**
     * These are read from system properties at class load, so a property must be set before
     * anything touches AppUtils.
     */
    public static String mqttHost = System.getProperty("peltato.mqttHost", "localhost");
    public static String directionsUrl = System.getProperty("peltato.directionsUrl", "https://maps.googleapis.com/maps/api/directions/");

    // Server paths, relative to baseUrl (a paging "next" link drops its leading '/').
    public static final String loginPath = "api/login";
    public static final String userCarPath = "api/user/car";
    public static final String addCarPath = "api/car/add";
    public static final String addGcmIdPath = "api/gcm/add";
    public static final String tutListPath = "api/tutorial/list";
    public static final String userDesignationUpdatePath = "api/user/designation";
    public static final String userOrganisationUpdatePath = "api/user/organisation";
    public static final String organisationPath = "api/organisation";
    public static final String designationPath = "api/designation";
    public static final String sendValidationPath = "api/validation/send";
    public static final String validatePath = "api/validation/validate";
    public static final String generateLoginOtpPath = "api/paytm/otp";
    public static final String validateLoginOtpPath = "api/paytm/validate";
    public static final String registerNewRidePath = "api/ride/register";
    public static final String addRecurringRidePath = "api/ride/recurring/add";
    public static final String resumeRecurringRidePath = "api/ride/recurring/resume";
    public static final String listRidesPath = "api/ride/list";
    public static final String editRidePath = "api/ride/edit";
    public static final String sendRequestPath = "api/ride/request";
    public static final String postRideStatusPath = "api/ride/status";
    public static final String startRidePath = "api/ride/start";
    public static final String finishOffererRidePath = "api/ride/finish";
    public static final String rateRidePath = "api/ride/rate";
    /**
     * Unlike the other paths this one ends in '?', so query pairs go straight after it, as in
     * "api/trip/details?tripid=42".
     */
    public static final String getTripDetailsPath = "api/trip/details?";
    public static final String initRiderPaymentPath = "api/payment/init";
    public static final String validateRiderPaymentPath = "api/payment/validate";
    public static final String paymentMadePath = "api/payment/made";
    public static final String paymentReceivedPath = "api/payment/received";
    public static final String couponValidatePath = "api/coupon/validate";
    public static final String chatListPath = "api/chat/list";
    public static final String initChatPath = "api/chat/init";
    public static final String friendStateUpdatePath = "api/chat/friendstate";
    public static final String inviteSendPath = "api/invite/send";
    public static final String inviteActionPath = "api/invite/action";
    public static final String requestedInvitePath = "api/invite/requested";
    public static final String sosContactPath = "api/sos/contact";
    public static final String sosContactActionPath = "api/sos/alert";
    public static final String userCoordinatesDataPath = "api/user/coordinates";
    public static final String feedbackTypePath = "api/feedback/types";
    public static final String userFeedbackPath = "api/user/feedback";
    public static final String websiteDataPath = "api/website/data";
    public static final String friendRequestPath = "api/invite/request";
    public static final String walletBalancePath = "api/paytm/balance";

    // Request keys (form fields, JSON fields, query parameters). Where the ride JSON the server
    // sends back has the same field, the key is that field's name.
    public static final String userIdKey = "userid";
    /**
     * An alias is the same constant, so both names always send the same field; changing the value
     * changes both.
     */
    public static final String userIdParam = userIdKey;
    public static final String friendIdKey = "friendid";
    public static final String tokenKey = "token";
    public static final String tokenTypeKey = "tokentype";
    public static final String typeKey = "type";
    public static final String referralCodeKey = "referralcode";
    public static final String versionCodeKey = "versioncode";
    public static final String serialNoKey = "serialno";
    public static final String emailKey = "email";
    public static final String vehicleModelKey = "vehiclemodel";
    public static final String vehicleRegNoKey = "vehicleregno";
    public static final String carLicensePlateNoKey = "carlicenseplateno";
    public static final String carModelIdKey = "carmodelid";
    public static final String colorIdKey = "colorid";
    public static final String gcmIdKey = "gcmid";
    public static final String couponCodeKey = "couponCode";
    public static final String designationField = "designation";
    public static final String orgNameField = "orgname";
    public static final String emailField = "officialemail";
    public static final String orgNameStartsWithKey = "orgname__startswith";
    public static final String designationStartsWithKey = "designation__startswith";
    public static final String validationTypeKey = "validationtype";
    public static final String validationForKey = "validationfor";
    public static final String validationValueKey = "validationvalue";
    public static final String officialEmailKey = "officialEmail";
    public static final String personalEmailKey = "personalEmail";
    public static final String otpKey = "otp";
    public static final String phoneKey = "phonenumber";
    public static final String actionKey = "action";
    public static final String actionParamKey = actionKey;
    public static final String requestIdKey = "requestid";
    public static final String requestIdParamKey = requestIdKey;
    public static final String idParamKey = "id";
    public static final String idKey = "id";
    public static final String deleteIdKey = "deleteid";
    public static final String isActiveKey = "isactive";
    public static final String inviteeNameKey = "inviteename";
    public static final String inviteePhoneKey = "inviteephone";
    public static final String fbProfilePictureKey = "fbprofilepicture";
    public static final String contactKey = "contact";
    public static final String contactNameKey = "contactname";
    public static final String numberKey = "number";
    public static final String imgUriKey = "imguri";
    public static final String nameKey = "name";
    public static final String policyKey = "privacy";
    public static final String termsKey = "terms";
    public static final String feedbackTypeKey = "feedbacktypeid";
    public static final String commentsKey = "comments";
    public static final String tripIdKey = "tripid";
    public static final String latitudeKey = "latitude";
    public static final String longitudeKey = "longitude";
    public static final String userCoordinatesDataKey = "userCoordinatesData";
    public static final String isMutedKey = "isMuted";
    public static final String isBlockedKey = "isBlocked";
    public static final String rideRequestIdKey = "riderequestid";
    /**
     * riderequestid1 and riderequestid2 are distinct fields, and the plain riderequestid above is
     * a third.
     */
    public static final String myRideRequestIdKey = "riderequestid1";
    public static final String reqRideRequestIdKey = "riderequestid2";
    public static final String rideStatusKey = "ridematch_status";
    public static final String recurringRideIdKey = "recurringrideid";
    public static final String muteKey = "mute";
    public static final String forFutureInstancesKey = "forFutureInstances";
    public static final String timeKey = "time";
    public static final String ratingKey = "rating";
    public static final String sourceAddressKey = "sourceAddress";
    public static final String destinationAddressKey = "destinationAddress";
    public static final String sourceAddressNameKey = "sourceAddressName";
    public static final String destinationAddressNameKey = "destinationAddressName";
    /**
     * The Java names differ from the wire names: pickupPointKey sends "sourceCoordinates" and
     * dropoffPointKey sends "destinationCoordinates".
     */
    public static final String pickupPointKey = "sourceCoordinates";
    public static final String dropoffPointKey = "destinationCoordinates";
    public static final String capacityKey = "capacity";
    public static final String rideStartTimeKey = "startTime";
    public static final String roleKey = "role";
    public static final String interCityKey = "interCity";
    public static final String recurringDaysKey = "recurringDays";
    public static final String offererPolylineKey = "offererPolyline";
    public static final String offererRideTypeKey = "offererRideType";
    public static final String offererCarNameKey = "offererCarName";
    public static final String offererCarNumberKey = "offererCarNumber";
    public static final String offererCarColorKey = "offererCarColor";
    public static final String offererDistanceKey = "offererDistance";

    // Preference keys (default shared preferences). A pair of names for one value shares one key.
    public static final String hashedKey = "hashed";
    public static final String shortKey = "short";
    public static final String authKey = "auth";
    public static final String authTokenKey = authKey;
    public static final String userNameKey = "userName";
    public static final String userGenderKey = "userGender";
    public static final String genderKey = userGenderKey;
    public static final String birthdayKey = "birthday";
    public static final String userProfilePicKey = "userProfilePic";
    public static final String userEmailKey = "userEmail";
    public static final String userOfficialEmailKey = "userOfficialEmail";
    public static final String userOrgNameKey = "userOrgName";
    public static final String userDesignationKey = "userDesignation";
    public static final String userPhoneNumberKey = "userPhoneNumber";
    public static final String userEmailChangedKey = "userEmailChanged";
    public static final String changedOfficialEmailKey = "adminInviteStatus";
    public static final String carColorKey = "carColor";
    public static final String carNameKey = "carName";
    public static final String carNumberKey = "carNumber";
    public static final String userIsEmailValidatedKey = "userIsEmailValidated";
    public static final String userIsOfficialEmailValidatedKey = "userIsOfficialEmailValidated";
    public static final String userIsPhoneValidatedKey = "userIsPendingPayment";
    public static final String userIsActiveKey = "userIsActive";
    public static final String userIsCarAddedKey = "userIsCarAdded";
    public static final String userIsDataSyncedKey = "userIsDataSynced";
    public static final String userIsProfileScreenValidatedKey = "userIsProfileScreenValidated";
    public static final String userSeenLandingScreenKey = "userSeenLandingScreen";
    public static final String userHasCorporateInviteKey = "userHasCorporateInvite";
    public static final String sosContactAddedKey = "sosContactAdded";
    public static final String adminInviteStatusKey = "riderRating";
    public static final String userFriendCountKey = "userFriendCount";
    public static final String inviteCountKey = "inviteCount";
    public static final String inviteRequestCountKey = "inviteRequestCount";
    public static final String matchCountKey = "matchCount";
    public static final String versionActionKey = "versionAction";
    public static final String previousLoginUserIdKey = "previousLoginUserId";
    public static final String lastChatListCheckTimeKey = "lastChatListCheckTime";
    public static final String lastCheckTimeKey = "lastCheckTime";
    /**
     * lastRideSyncTimeKey is the same preference as lastCheckTimeKey, so writing the ride sync
     * time also moves the general check time.
     */
    public static final String lastRideSyncTimeKey = lastCheckTimeKey;
    public static final String primaryRideIdKey = "primaryRideId";
    public static final String tutListKey = "tutList";
    public static final String userTypeKey = "userType";
    public static final String launchSourceKey = "launchSource";
    public static final String emailVerificationCodeKey = "emailVerificationCode";
    public static final String userOnboardedKey = "userOnboarded";
    public static final String paytmLinkedKey = "paytmLinked";
    public static final String phoneSubmittedKey = "phoneSubmitted";
    public static final String hasPersonalInviteKey = "hasPersonalInvite";

    // Intent extras and the app broadcast of a pushed message.
    public static final String recurringKey = "isRecurring";
    /**
     * An alias for the same "isRecurring" extra.
     */
    public static final String isRecurringKey = recurringKey;
    /**
     * Sender and receivers must use this exact action string; a receiver registered under any
     * other action gets nothing.
     */
    public static final String msgReceivedAction = "in.co.peltato.MESSAGE_RECEIVED";
    public static final String msgReceivedBody = "messageBody";
    public static final String rideRequestIdExtra = "rideRequestId";

    // Values: roles, routes, match types and ride statuses as the server writes them.
    public static final String seekerRole = "seeker";
    public static final String offererRole = "offerer";
    public static final String homeOfficeRoute = "homeToOffice";
    public static final String officeHomeRoute = "officeToHome";
    public static final String seekerToSeeker = "seekerToSeeker";
    public static final String statusNew = "new";
    public static final String statusRequested = "requested";
    public static final String statusAccepted = "accepted";
    public static final String statusRejected = "rejected";
    public static final String statusOnboarded = "onboarded";
    public static final String statusFinished = "finished";
    public static final String statusPaid = "paid";
    public static final String statusCancelled = "cancelled";
    /**
     * acceptedKey, onboardedKey and finishedKey equal the matching status values, so changing a
     * status value changes the key too.
     */
    public static final String acceptedKey = statusAccepted;
    public static final String onboardedKey = statusOnboarded;
    public static final String finishedKey = statusFinished;

    // Notification request codes (only compared with each other).
    public static final int requestCode101 = 101;
    public static final int requestCode102 = 102;
    public static final int requestCode103 = 103;
    public static final int requestCode104 = 104;
    public static final int requestCode105 = 105;
    public static final int requestCode106 = 106;
    public static final int requestCode107 = 107;
    public static final int requestCode108 = 108;
    public static final int requestCode109 = 109;
    public static final int requestCode112 = 112;
    public static final int requestCode113 = 113;
    public static final int requestCode114 = 114;
    public static final int requestCode115 = 115;
    public static final int requestCode116 = 116;

    // versionAction value that blocks the app until it is updated.
    private static final String forceUpdate = "forceUpdate";

    private AppUtils() {
    }

    /**
     * Toast.makeText needs a thread with a Looper, so call these from the UI thread. showToast is
     * short and showMessage is long.
     */
    public static void showToast(String message, Context context) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showMessage(String message, Context context) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static void showMessageDialog(Context context, String title, String message) {
        // A null listener still closes the dialog when Ok is pressed.
        new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton("Ok", null).show();
    }

    /**
     * Builds, but does not show, a dialog with a title, a message and a picture under it.
     */
    public static AlertDialog showImageMessageDialog(Activity activity, String title, Drawable image, String message) {
        ImageView imageView = new ImageView(activity);
        imageView.setImageDrawable(image);
        // Keeps the picture's aspect ratio when the view is scaled to the dialog width.
        imageView.setAdjustViewBounds(true);
        return new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                .setView(imageView).setPositiveButton("Ok", null).create();
    }

    /**
     * The offline dialog whose only button closes the screen.
     */
    public static void showNoInternetFinishDialog(final Activity activity) {
        // Not cancelable: back and outside taps are ignored, so Ok, which finishes the activity,
        // is the only way out.
        new AlertDialog.Builder(activity).setTitle("No Internet Connection")
                .setMessage("Please check your internet Connection !").setCancelable(false)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                }).show();
    }

    /**
     * The offline dialog that offers the network settings; the screen stays open.
     */
    public static void showNoInternetSettingsDialog(final Activity activity) {
        // Cancelable, and both buttons dismiss. Settings opens on top, so the screen is still
        // there on return.
        new AlertDialog.Builder(activity).setTitle("No Internet Connection")
                .setMessage("Please check your internet Connection !")
                .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                    }
                }).setNegativeButton("Cancel", null).show();
    }

    public static Drawable getBackIconDrawable(Context context) {
        return context.getResources().getDrawable(R.drawable.ic_arrow_back_white_24dp);
    }

    /**
     * The toolbar colour made darker, for the status-bar strip.
     */
    public static int getDarkerColor() {
        float[] hsv = new float[3];
        // App.getAppContext() is null until App.onCreate has run, so calling this earlier throws
        // NullPointerException.
        Color.colorToHSV(App.getAppContext().getResources().getColor(R.color.toolbar_color), hsv);
        // Only the value (brightness) is scaled by 0.8: a V of 0.9 becomes 0.72. Hue and
        // saturation stay.
        hsv[2] *= 0.8f;
        return Color.HSVToColor(hsv);
    }

    /**
     * The zoom at which the box between the two corners fills about the width of a phone screen:
     * at zoom z one 256dp tile spans 40075 km * cos(latitude) / 2^z.
     */
    public static float getMapZoomLevel(LatLng northeast, LatLng southwest) {
        float[] distance = new float[1];
        // distance[0] receives the corner-to-corner length in metres, which is the box's diagonal,
        // not its width.
        Location.distanceBetween(northeast.latitude, northeast.longitude, southwest.latitude, southwest.longitude, distance);
        // The tile width shrinks with cos(latitude), so the middle latitude of the box is used.
        double latitude = Math.toRadians((northeast.latitude + southwest.latitude) / 2);
        // zoom = log2(equator length * cos(latitude) * 1.2 / diagonal). The floor of 1 m avoids
        // dividing by zero when the corners coincide. At the equator with a 10 km diagonal:
        // 40075016 * 1.2 / 10000 is about 4809, and log2 of that is about 12.2.
        double zoom = Math.log(40075016.0 * Math.cos(latitude) * 1.2 / Math.max(distance[0], 1.0f)) / Math.log(2);
        // Clamped to 2..16. Equal corners give about 25.5 and come out as 16. Near a pole the
        // cosine goes to 0 and the log to minus infinity, so the result is 2.
        return (float) Math.max(2.0, Math.min(zoom, 16.0));
    }

    /**
     * Returns true when the app may go on. A forced update shows a dialog that opens the store
     * page and closes the screen, and returns false.
     */
    public static boolean checkForceUpdate(final Activity activity, SessionStore session) {
        // equalsIgnoreCase(null) is false, so a session with no stored status goes on.
        if (!forceUpdate.equalsIgnoreCase(session.getAppUpdateStatus())) {
            return true;
        }
        // Not cancelable, so the user cannot dismiss it and keep using the screen.
        new AlertDialog.Builder(activity).setTitle("Update required")
                .setMessage("A new version of Peltato is available. Please update to continue.")
                .setCancelable(false)
                .setPositiveButton("Update", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + activity.getPackageName())));
                        activity.finish();
                    }
                }).show();
        // show() does not block: false comes back at once, and the caller must stop its own
        // start-up then.
        return false;
    }

    /**
     * The screen a signed-in session starts on: for an active user with "isPaymentPending" 1
     * (kept under matchCountKey), the payment of the finished ride the ride sync recorded;
     * otherwise the next screen by the session's flags.
     */
    public static Intent resolveStartIntent(SessionStore session, Context context) {
        SharedPreferences prefs = session.prefs;
        // Without a stored ride id the payment screen is never chosen.
        String rideRequestId = prefs.getString(primaryRideIdKey, "");
        // All three must hold. A missing int preference reads as 0, so a fresh install falls
        // through to the flag order.
        if (prefs.getInt(userIsActiveKey, 0) == 1 && prefs.getInt(matchCountKey, 0) == 1 && !rideRequestId.equals("")) {
            // "rideRequestId" is the same string as rideRequestIdExtra.
            return screen(context, "PayYourAmount").putExtra("rideRequestId", rideRequestId);
        }
        return getNextScreenIntent(session, context);
    }

    /**
     * The next screen by the session's flags, as the login stores them: organisation details while
     * no organisation is stored, the Paytm phone while "isphonenumbervalidated" (kept under
     * userIsPhoneValidatedKey) is 0, the welcome (waiting) screen while "isactive" is not 1, the
     * tutorial while "seenlandingscreen" is 0, then home. The intent starts a new task, so an
     * application context can start it.
     */
    public static Intent getNextScreenIntent(SessionStore session, Context context) {
        SharedPreferences prefs = session.prefs;
        String name;
        // The first matching check wins, so the order is the onboarding order: a user with no
        // organisation goes to OrganizationDetails whatever the other flags say.
        if (prefs.getString(userOrgNameKey, "").equals("")) {
            name = "OrganizationDetails";
        } else if (prefs.getInt(userIsPhoneValidatedKey, 0) == 0) {
            name = "ConfirmPaytmPhone";
        } else if (prefs.getInt(userIsActiveKey, 0) != 1) {
            name = "WelcomeToPeltato";
        } else if (prefs.getInt(userSeenLandingScreenKey, 0) == 0) {
            name = "TutActivity";
        } else {
            name = "DrawerActivity";
        }
        return screen(context, name);
    }

    // Screens are named, not referenced as classes, so these helpers build without the screens.
    private static Intent screen(Context context, String name) {
        // The class name is joined at runtime, e.g. "in.co.peltato.peltato.DrawerActivity". A
        // renamed screen fails only when the intent is started, with ActivityNotFoundException.
        return new Intent().setClassName(context, "in.co.peltato.peltato." + name)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
