/*
 * Sends a SemContainer through a Parcel, including its nested products and drug codes.
 * writeToParcel writes the scalar fields, then wraps each Product and DrugCode in a ProductParcel
 * or DrugCodeParcel so they can go out as typed lists. The Parcel constructor reads the same
 * fields in the same order into a new SemContainer and unwraps the two lists back into plain
 * objects. The private wrap and unwrap helpers convert between the two list forms.
 */
package com.bralario.core.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.bralario.iot.shared.messages.masterdata.DrugCode;
import com.bralario.iot.shared.messages.masterdata.Product;
import com.bralario.iot.shared.messages.sem.SemContainer;

import java.util.ArrayList;
import java.util.List;

public class SemContainerParcel implements Parcelable {
	private SemContainer semContainer;

	public SemContainerParcel(SemContainer semContainer) {
		this.semContainer = semContainer;
	}

	public SemContainer getContainer() {
		return semContainer;
	}

	/**
	 * Returns a new list of the products held by each parcel, in the same order, and an empty
	 * input gives an empty list.
	 */
	private List<Product> unwrapProducts(List<ProductParcel> productParcels) {
		List<Product> products = new ArrayList<>();
		for (ProductParcel parcel : productParcels) {
			products.add(parcel.getProduct());
		}
		return products;
	}

	/**
	 * A null product list on the container is written as an empty list, so after a round trip the
	 * container comes back with an empty list rather than null.
	 */
	private List<ProductParcel> wrapProducts() {
		List<ProductParcel> products = new ArrayList<>();
		if (semContainer.getContainerProducts() != null) {
			for (Product product : semContainer.getContainerProducts()) {
				products.add(new ProductParcel(product));
			}
		}
		return products;
	}

	private List<DrugCode> unwrapDrugCodes(List<DrugCodeParcel> drugCodeParcels) {
		List<DrugCode> drugCodes = new ArrayList<>();
		for (DrugCodeParcel parcel : drugCodeParcels) {
			drugCodes.add(parcel.getDrugCode());
		}
		return drugCodes;
	}

	/**
	 * A null drug code list is handled as in wrapProducts and comes back empty after a round trip.
	 */
	private List<DrugCodeParcel> wrapDrugCodes() {
		List<DrugCodeParcel> drugCodes = new ArrayList<>();
		if (semContainer.getDrugCodeList() != null) {
			for (DrugCode drugCode : semContainer.getDrugCodeList()) {
				drugCodes.add(new DrugCodeParcel(drugCode));
			}
		}
		return drugCodes;
	}

	public static final Parcelable.Creator<SemContainerParcel> CREATOR = new Parcelable.Creator<SemContainerParcel>() {
		@Override
		public SemContainerParcel createFromParcel(Parcel parcel) {
			return new SemContainerParcel(parcel);
		}

		@Override
		public SemContainerParcel[] newArray(int size) {
			return new SemContainerParcel[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(semContainer.getContainerIdentifier());
		parcel.writeInt(semContainer.getChildCount());
		parcel.writeString(semContainer.getMarket());
		parcel.writeString(semContainer.getProductionDate());
		parcel.writeString(semContainer.getActivePotency());
		parcel.writeString(semContainer.getState());
		parcel.writeString(semContainer.getFormattedTag());
		// Products are written before drug codes, and the constructor must read the two typed
		// lists in this same order.
		parcel.writeTypedList(wrapProducts());
		parcel.writeTypedList(wrapDrugCodes());
	}

	public SemContainerParcel(Parcel parcel) {
		semContainer = new SemContainer();
		semContainer.setContainerIdentifier(parcel.readString());
		semContainer.setChildCount(parcel.readInt());
		semContainer.setMarket(parcel.readString());
		semContainer.setProductionDate(parcel.readString());
		semContainer.setActivePotency(parcel.readString());
		semContainer.setState(parcel.readString());
		semContainer.setFormattedTag(parcel.readString());
		List<ProductParcel> products = new ArrayList<>();
		// readTypedList builds each element with ProductParcel.CREATOR, which in turn reads the
		// product fields in ProductParcel's own order.
		parcel.readTypedList(products, ProductParcel.CREATOR);
		semContainer.setContainerProducts(unwrapProducts(products));
		List<DrugCodeParcel> drugCodeParcels = new ArrayList<>();
		parcel.readTypedList(drugCodeParcels, DrugCodeParcel.CREATOR);
		semContainer.setDrugCodeList(unwrapDrugCodes(drugCodeParcels));
	}
}
