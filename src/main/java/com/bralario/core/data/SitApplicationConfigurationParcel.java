/*
 * Writes a SitApplicationConfiguration into a Parcel and reads it back: eight strings and two
 * boolean flags. Each flag goes out as a single byte, 1 for true and 0 for false. The Parcel
 * constructor, reached through CREATOR, reads every field in the write order and fills a new
 * configuration through its setters.
 */
package com.bralario.core.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.bralario.iot.shared.messages.configuration.SitApplicationConfiguration;

public class SitApplicationConfigurationParcel implements Parcelable {
	private SitApplicationConfiguration configuration;

	public SitApplicationConfigurationParcel(SitApplicationConfiguration config) {
		this.configuration = config;
	}

	public SitApplicationConfiguration getConfiguration() {
		return configuration;
	}

	public static final Parcelable.Creator<SitApplicationConfigurationParcel> CREATOR = new Parcelable.Creator<SitApplicationConfigurationParcel>() {
		@Override
		public SitApplicationConfigurationParcel createFromParcel(Parcel parcel) {
			return new SitApplicationConfigurationParcel(parcel);
		}

		@Override
		public SitApplicationConfigurationParcel[] newArray(int size) {
			return new SitApplicationConfigurationParcel[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(configuration.getLocationId());
		parcel.writeString(configuration.getCompanyId());
		// A Parcel flag written as a byte: true becomes 1 and false becomes 0.
		parcel.writeByte((byte) (configuration.isSupportSsccEachLevelRetrieval() ? 1 : 0));
		parcel.writeString(configuration.getExternalSystemUrlForSsccEachLevelRetrieval());
		parcel.writeString(configuration.getSsccEachLevelRetrievalUsername());
		parcel.writeString(configuration.getSsccEachLevelRetrievalPassword());
		parcel.writeString(configuration.getDefaultEventType());
		parcel.writeString(configuration.getDefaultItemStatus());
		parcel.writeString(configuration.getDefaultSupplyType());
		parcel.writeByte((byte) (configuration.isRestrictMarketSelection() ? 1 : 0));
	}

	/**
	 * Each read matches a position in writeToParcel. For example, the second string read becomes
	 * the company id because getCompanyId was written second, so any new field must be added at
	 * the same position in both methods.
	 */
	public SitApplicationConfigurationParcel(Parcel parcel) {
		configuration = new SitApplicationConfiguration();
		configuration.setLocationId(parcel.readString());
		configuration.setCompanyId(parcel.readString());
		// Any nonzero byte reads as true, so the 1 written for true restores true and the 0
		// written for false restores false.
		configuration.setSupportSsccEachLevelRetrieval(parcel.readByte() != 0);
		configuration.setExternalSystemUrlForSsccEachLevelRetrieval(parcel.readString());
		configuration.setSsccEachLevelRetrievalUsername(parcel.readString());
		configuration.setSsccEachLevelRetrievalPassword(parcel.readString());
		configuration.setDefaultEventType(parcel.readString());
		configuration.setDefaultItemStatus(parcel.readString());
		configuration.setDefaultSupplyType(parcel.readString());
		// The restrict flag was written last, so it must also be read last.
		configuration.setRestrictMarketSelection(parcel.readByte() != 0);
	}
}
