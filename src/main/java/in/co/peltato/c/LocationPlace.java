/*
 * Plain mutable holder for one saved place: row id, place name and coordinate text, all public.
 */
package in.co.peltato.c;

public final class LocationPlace {
    public int id = 0;
    public String placeName = null;
    public String latLong = null;

    public LocationPlace() {
    }

    public LocationPlace(String placeName, String latLong) {
        this.placeName = placeName;
        this.latLong = latLong;
    }
}
