/* Stand-in for Google Play services 8.4 Places' AutocompleteFilter (not served here): only what Peltato calls. */
package com.google.android.gms.location.places;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class AutocompleteFilter {

    private final List<Integer> placeTypes;

    private AutocompleteFilter(Collection<Integer> placeTypes) {
        this.placeTypes = new ArrayList<>(placeTypes);
    }

    public static AutocompleteFilter create(Collection<Integer> placeTypes) {
        return new AutocompleteFilter(placeTypes);
    }

    public List<Integer> getPlaceTypes() {
        return placeTypes;
    }
}
