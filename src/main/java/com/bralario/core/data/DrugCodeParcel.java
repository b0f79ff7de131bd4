/*
 * Sends a DrugCode through a Parcel as two strings, its value and then its type, and rebuilds it
 * through CREATOR and the Parcel constructor, which read the two strings in the order
 * writeToParcel wrote them.
 */
package com.bralario.core.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.bralario.iot.shared.messages.masterdata.DrugCode;

public class DrugCodeParcel implements Parcelable {
	private DrugCode drugCode;

	public DrugCodeParcel(DrugCode drugCode) {
		this.drugCode = drugCode;
	}

	public DrugCode getDrugCode() {
		return drugCode;
	}

	public static final Parcelable.Creator<DrugCodeParcel> CREATOR = new Parcelable.Creator<DrugCodeParcel>() {
		@Override
		public DrugCodeParcel createFromParcel(Parcel parcel) {
			return new DrugCodeParcel(parcel);
		}

		@Override
		public DrugCodeParcel[] newArray(int size) {
			return new DrugCodeParcel[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(drugCode.getValue());
		parcel.writeString(drugCode.getType().toString());
	}

	public DrugCodeParcel(Parcel parcel) {
		String value = parcel.readString();
		// valueOf turns the written string back into the DrugCodeType constant of that name, and a
		// string that matches no constant throws IllegalArgumentException.
		DrugCode.DrugCodeType type = DrugCode.DrugCodeType.valueOf(parcel.readString());
		drugCode = new DrugCode(value, type);
	}
}
