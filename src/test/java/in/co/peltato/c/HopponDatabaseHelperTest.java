package in.co.peltato.c;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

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
        // The same name and coordinates saved twice must leave a single row.
        db.saveLocation(new LocationPlace("Cyber Hub, Gurgaon", "28.4950,77.0895"));
        db.saveLocation(new LocationPlace("Cyber Hub, Gurgaon", "28.4950,77.0895"));

        List recent = db.getRecentLocations();
        assertEquals(1, recent.size());
        LocationPlace place = (LocationPlace) recent.get(0);
        assertEquals("Cyber Hub, Gurgaon", place.placeName);
        assertEquals("28.4950,77.0895", place.latLong);
    }

    @Test
    public void sosContactEditedToTheOtherContactsNumberIsRefusedAndBothStay() {
        HopponDatabaseHelper db = new HopponDatabaseHelper(RuntimeEnvironment.getApplication());
        db.insertSosContact("Asha", "9876543210", "content://contacts/1");
        db.insertSosContact("Ravi", "9123456780", "content://contacts/2");

        // Row id 1 is Asha's, the first insert into a new table. Giving her Ravi's number changes
        // 0 rows, and neither contact is lost.
        assertEquals(0, db.updateSosContact(1, "Ravi", "9123456780", "content://contacts/2"));
        Cursor contacts = db.getSosContacts();
        assertEquals(2, contacts.getCount());
        contacts.close();
    }
}
