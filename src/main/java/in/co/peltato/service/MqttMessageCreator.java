package in.co.peltato.service;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator that rebuilds ParcelableMqttMessage instances and typed arrays of them.
 */
final class MqttMessageCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel source) {
		return new ParcelableMqttMessage(source);
	}

	@Override
	public final Object[] newArray(int size) {
		return new ParcelableMqttMessage[size];
	}
}
