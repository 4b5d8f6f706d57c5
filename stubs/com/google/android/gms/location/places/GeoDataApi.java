/* Stand-in for Google Play services 8.4 Places' GeoDataApi (not served here): searches the place list in
   places.txt (id|name|address|lat|lng, read from the classpath next to this class). */
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GeoDataApi {

    private static final int NOT_FOUND = 13;

    private List<Place> places;

    /** Places whose name or address contains the query, those inside the bounds first; the filter is not applied. */
    public PendingResult<AutocompletePredictionBuffer> getAutocompletePredictions(GoogleApiClient client, String query,
            LatLngBounds bounds, AutocompleteFilter filter) {
        List<AutocompletePrediction> inside = new ArrayList<>();
        List<AutocompletePrediction> outside = new ArrayList<>();
        String needle = query.toLowerCase(Locale.ROOT);
        // A local substring search; Play services sends the query to the Places service.
        for (Place place : places()) {
            if ((place.getName() + ", " + place.getAddress()).toLowerCase(Locale.ROOT).contains(needle)) {
                (bounds != null && bounds.contains(place.getLatLng()) ? inside : outside).add(new AutocompletePrediction(place, query));
            }
        }
        inside.addAll(outside);
        return new PendingResult<>(new AutocompletePredictionBuffer(new Status(0), inside));
    }

    public PendingResult<PlaceBuffer> getPlaceById(GoogleApiClient client, String... placeIds) {
        List<Place> found = new ArrayList<>();
        for (String placeId : placeIds) {
            for (Place place : places()) {
                if (place.getId().equals(placeId)) {
                    found.add(place);
                }
            }
        }
        return new PendingResult<>(new PlaceBuffer(new Status(found.isEmpty() ? NOT_FOUND : 0), found));
    }

    private synchronized List<Place> places() {
        if (places == null) {
            List<Place> loaded = new ArrayList<>();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                    GeoDataApi.class.getResourceAsStream("places.txt"), StandardCharsets.UTF_8))) {
                for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                    String[] fields = line.split("\\|");
                    if (fields.length == 5) {
                        loaded.add(new Place(fields[0], fields[1], fields[2],
                                new LatLng(Double.parseDouble(fields[3]), Double.parseDouble(fields[4]))));
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            places = loaded;
        }
        return places;
    }
}
