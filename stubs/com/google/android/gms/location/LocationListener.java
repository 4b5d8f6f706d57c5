/* Stand-in for Google Play services 8.4 Location's LocationListener (not served here). */
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {

    void onLocationChanged(Location location);
}
