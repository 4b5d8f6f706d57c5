/*
 * Wraps the map fragment's own view in a TouchInterceptFrameLayout and returns the wrapper as the
 * fragment's root, while getView hands back the inner map view.
 */
package in.co.peltato.peltato;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.SupportMapFragment;

public class CustomMapFragment extends SupportMapFragment {

	TouchInterceptFrameLayout mapContainer = null;
	private View fragmentView = null;

	/**
	 * Returns null until onCreateView has run, because fragmentView is only set there.
	 */
	@Override
	public View getView() {
		return fragmentView;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		fragmentView = super.onCreateView(inflater, container, savedInstanceState);

		mapContainer = new TouchInterceptFrameLayout(getActivity());

		mapContainer.addView(fragmentView);

		return mapContainer;
	}

}
