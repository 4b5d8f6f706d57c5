package in.co.peltato.peltato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.view.View;

import com.facebook.login.LoginManager;

import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import in.co.peltato.StandIns;
import in.co.peltato.common.AppUtils;
import in.co.peltato.model.SessionStore;

/** Job 4: adding a car, and the car sync after login. */
@RunWith(RobolectricTestRunner.class)
public class AddCarTest {

    @Before
    public void setUp() throws Exception {
        StandIns.start();
        // LoginManager holds Facebook login state for the whole process, so it is cleared before
        // each test.
        LoginManager.getInstance().logOut();
    }

    @After
    public void tearDown() {
        // MainActivityTest's teardown is reused to clear the same shared state.
        new MainActivityTest().tearDown();
    }

    private static SessionStore session() {
        // A new SessionStore on each call reads the values stored at that moment.
        return new SessionStore(RuntimeEnvironment.getApplication());
    }

    @Test
    public void aCarFromTheAssetListsIsSavedAndTheRideGoesOnToItsSchedule() throws Exception {
        MainActivityTest.signIn("fb-car-1", "Vikram Sen", "vikram@gmail.com");
        // These extras stand for arriving from the new ride flow. The screen must pass them on to
        // the schedule screen.
        Intent fromNewRide = new Intent(RuntimeEnvironment.getApplication(), AddCar.class)
                .putExtra("fromAddNewRide", true).putExtra("interCity", true).putExtra(AppUtils.recurringKey, false)
                .putExtra("sourceAddress", "Cyber Hub, Gurgaon").putExtra("sourceLatitude", 28.495)
                .putExtra("polyline", "abc").putExtra("rideFrom", "");
        AddCar addCar = Robolectric.buildActivity(AddCar.class, fromNewRide).setup().get();
        assertTrue(addCar.modelInput.getAdapter().getCount() > 3);
        assertEquals("Maruti Suzuki Swift", addCar.modelInput.getAdapter().getItem(1));
        assertEquals("Black", addCar.colorInput.getAdapter().getItem(1));

        addCar.submitButton.performClick();
        StandIns.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        // Submitting with no model chosen stops at this toast.
        assertEquals("Please enter car Model", ShadowToast.getTextOfLatestToast());

        addCar.modelInput.setText("Maruti Suzuki Swift");
        // The parent and view are null, so the listener may use only the position.
        addCar.modelInput.getOnItemClickListener().onItemClick(null, null, 1, 1);
        assertEquals(1, addCar.selectedModelIndex);
        addCar.colorInput.setText("Silver");
        addCar.colorInput.getOnItemClickListener().onItemClick(null, null, 2, 2);
        assertEquals(View.VISIBLE, addCar.colorLabel.getVisibility());
        // Silver at position 2 paints the label 0xFFC0C0C0: opaque, with red, green and blue each
        // 192.
        assertEquals(0xFFC0C0C0, ((GradientDrawable) addCar.colorLabel.getBackground()).getColor().getDefaultColor());
        // Typed in lower case: the intent keeps the text as typed, while the server stores it
        // upper-cased.
        addCar.carNumberInput.setText("hr26 dk 4321");
        addCar.submitButton.performClick();

        final AddCar screen = addCar;
        StandIns.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return screen.isFinishing();
            }
        });
        Intent next = shadowOf(addCar).getNextStartedActivity();
        assertEquals(NewRangeSeekBar.class.getName(), next.getComponent().getClassName());
        assertEquals("hr26 dk 4321", next.getStringExtra("vehicleNumber"));
        assertEquals("Maruti Suzuki Swift", next.getStringExtra("vehicleModel"));
        assertEquals("Silver", next.getStringExtra("vehicleColour"));
        // Adding a car makes the next ride an offered one.
        assertEquals(AppUtils.offererRole, next.getStringExtra("tripMode"));
        assertEquals("Cyber Hub, Gurgaon", next.getStringExtra("sourceAddress"));
        assertTrue(next.getBooleanExtra("interCity", false));
        assertEquals(1, (int) session().getCarAddedStatus());
        JSONObject car = StandIns.api.addUser("fb-car-1", "").getJSONArray("cars").getJSONObject(0);
        assertEquals("HR26 DK 4321", car.getString("carlicenseplateno"));
        assertEquals("Maruti Suzuki Swift", car.getString("carmodelid"));
    }

    @Test
    public void theCarSyncAfterLoginFillsTheSessionAndAnEditFromTheScheduleOnlyCloses() throws Exception {
        JSONObject user = StandIns.api.addUser("fb-car-2", "Anita Roy");
        // The car is put on the server before sign-in, so the sync after login fills the session.
        user.put("isCarAdded", 1).put("cars", new JSONArray().put(new JSONObject()
                .put("carlicenseplateno", "KA01 AB 1234").put("carmodelid", "Honda City").put("colorid", "White")));
        MainActivityTest.signIn("fb-car-2", "Anita Roy", "anita@gmail.com");
        StandIns.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "KA01 AB 1234".equals(session().getCarNumber());
            }
        });
        assertEquals("KA01 AB 1234", session().getCarNumber());
        assertEquals("Honda City", session().getCarName());
        assertEquals("White", session().getCarColor());

        // Opened from the schedule, the screen only closes after saving and starts no other
        // screen.
        Intent fromSchedule = new Intent(RuntimeEnvironment.getApplication(), AddCar.class).putExtra("fromRangeSeekbar", true);
        AddCar addCar = Robolectric.buildActivity(AddCar.class, fromSchedule).setup().get();
        assertEquals("KA01 AB 1234", addCar.carNumberInput.getText().toString());
        addCar.carNumberInput.setText("KA01 AB 9999");
        addCar.submitButton.performClick();
        final AddCar screen = addCar;
        StandIns.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return screen.isFinishing();
            }
        });
        assertEquals(null, shadowOf(addCar).getNextStartedActivity());
        assertEquals("KA01 AB 9999", session().getCarNumber());
        // The edit adds a second car entry on the server instead of replacing the first.
        assertEquals(2, StandIns.api.addUser("fb-car-2", "").getJSONArray("cars").length());
    }

    @Test
    public void offlineTheScreenShowsTheNoConnectionDialog() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network means the device is offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Robolectric.buildActivity(AddCar.class).setup();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("No Internet Connection", shadowOf(dialog).getTitle().toString());
    }
}
