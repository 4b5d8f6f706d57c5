/* Stand-in for Google Play services 8.4 Maps' OnMapReadyCallback (not served here). */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
