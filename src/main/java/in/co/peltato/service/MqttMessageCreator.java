package in.co.peltato.service;

import android.os.Parcel;
import android.os.Parcelable;

import org.eclipse.paho.android.service.ParcelableMqttMessage;

/**
 * Parcelable creator that rebuilds ParcelableMqttMessage instances and typed arrays of them.
 */
final class MqttMessageCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel source) {
		return ParcelableMqttMessage.CREATOR.createFromParcel(source);
	}

	@Override
	public final Object[] newArray(int size) {
		return new ParcelableMqttMessage[size];
	}
}
