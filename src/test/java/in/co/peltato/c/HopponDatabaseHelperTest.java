package in.co.peltato.c;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HopponDatabaseHelperTest {

    @Test
    public void savedPlaceIsReadBackAndSavingItAgainKeepsOneRow() {
        HopponDatabaseHelper db = new HopponDatabaseHelper(RuntimeEnvironment.getApplication());
        db.saveLocation(new LocationPlace("Cyber Hub, Gurgaon", "28.4950,77.0895"));
        db.saveLocation(new LocationPlace("Cyber Hub, Gurgaon", "28.4950,77.0895"));

        List recent = db.getRecentLocations();
        assertEquals(1, recent.size());
        LocationPlace place = (LocationPlace) recent.get(0);
        assertEquals("Cyber Hub, Gurgaon", place.placeName);
        assertEquals("28.4950,77.0895", place.latLong);
    }
}
