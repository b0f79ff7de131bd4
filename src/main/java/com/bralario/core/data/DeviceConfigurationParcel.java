/*
 * Wraps a DeviceConfigurationResponse so it can be passed through an Android Parcel. writeToParcel
 * writes the unique identifier and then the attribute map, and the Parcel constructor, reached
 * through CREATOR, reads them back in that same order to build a new response object.
 */
package com.bralario.core.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.bralario.iot.shared.messages.configuration.DeviceConfigurationResponse;

import java.util.HashMap;

public class DeviceConfigurationParcel implements Parcelable {
	private DeviceConfigurationResponse configuration;

	public DeviceConfigurationParcel(DeviceConfigurationResponse config) {
		this.configuration = config;
	}

	public DeviceConfigurationResponse getConfiguration() {
		return configuration;
	}

	public static final Parcelable.Creator<DeviceConfigurationParcel> CREATOR = new Parcelable.Creator<DeviceConfigurationParcel>() {
		@Override
		public DeviceConfigurationParcel createFromParcel(Parcel parcel) {
			return new DeviceConfigurationParcel(parcel);
		}

		@Override
		public DeviceConfigurationParcel[] newArray(int size) {
			return new DeviceConfigurationParcel[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(configuration.getDeviceUniqueIdentifier());
		parcel.writeMap(configuration.getAttributes());
	}

	public DeviceConfigurationParcel(Parcel parcel) {
		String uniqueId = parcel.readString();
		HashMap<String, String> attributes = new HashMap<>();
		// The map is read into a fresh HashMap, and the String class loader lets the parcel
		// resolve the String keys and values it stored.
		parcel.readMap(attributes, String.class.getClassLoader());
		configuration = new DeviceConfigurationResponse(uniqueId, attributes);
	}
}
