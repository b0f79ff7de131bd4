/*
 * Sends a SomContainer through a Parcel: its strings, counts, child identifiers, a nested product
 * list, an optional status attribute and a scan flag. writeToParcel writes these in a fixed order,
 * and the Parcel constructor reads them in that order into a new SomContainer built with the
 * SOM_SERIAL_NUMBER_STATUS_RESPONSE message type. Products travel as ProductParcel entries and are
 * unwrapped back into Product objects on read.
 */
package com.bralario.core.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.bralario.iot.shared.messages.MessageType;
import com.bralario.iot.shared.messages.masterdata.Product;
import com.bralario.iot.shared.messages.som.SomContainer;
import com.bralario.iot.shared.messages.statusupdate.StatusAttribute;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class SomContainerParcel implements Parcelable {
	private SomContainer container;

	public SomContainerParcel(SomContainer som) {
		this.container = som;
	}

	public SomContainer getContainer() {
		return container;
	}

	private List<Product> unwrapProducts(List<ProductParcel> products) {
		List<Product> productOut = new ArrayList<>();
		for (ProductParcel productParcel : products) {
			productOut.add(productParcel.getProduct());
		}
		return productOut;
	}

	/**
	 * Wraps each container product in a ProductParcel, keeping their order, so the list can go out
	 * through writeTypedList.
	 */
	private List<ProductParcel> wrapProducts() {
		List<ProductParcel> productOut = new ArrayList<>();
		for (Product product : container.getContainerProducts()) {
			productOut.add(new ProductParcel(product));
		}
		return productOut;
	}

	public static final Parcelable.Creator<SomContainerParcel> CREATOR = new Parcelable.Creator<SomContainerParcel>() {
		@Override
		public SomContainerParcel createFromParcel(Parcel parcel) {
			return new SomContainerParcel(parcel);
		}

		@Override
		public SomContainerParcel[] newArray(int size) {
			return new SomContainerParcel[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(container.getId());
		parcel.writeString(container.getContainerIdentifier());
		parcel.writeString(container.getPackagingLevel());
		parcel.writeString(container.getPackagingCode());
		parcel.writeString(container.getPackagingItemCodeType());
		parcel.writeString(container.getSerialNumberStatus());
		parcel.writeString(container.getItemStatus());
		parcel.writeTypedList(wrapProducts());
		parcel.writeString(container.getTransactionId());
		parcel.writeInt(container.getChildCount());
		parcel.writeStringList(container.getChildren());
		parcel.writeString(container.getParentContainer());
		parcel.writeString(container.getExpiryDate());
		// The enum name cannot be taken from a null attribute, so null is written as an empty
		// string, and the constructor maps the empty string back to null.
		parcel.writeString(container.getAttribute() == null ? "" : container.getAttribute().name());
		parcel.writeString(container.getFormattedTag());
		// The scan flag is written as an int, 1 for true and 0 for false.
		parcel.writeInt(container.isSuccessfulScan() ? 1 : 0);
		parcel.writeInt(container.getExpectedChildQuantity());
		parcel.writeString(container.getExpectedChildGtin());
		parcel.writeString(container.getExpectedChildUom());
		parcel.writeString(container.getItemCode());
		parcel.writeString(container.getItemCodeType());
	}

	public SomContainerParcel(Parcel parcel) {
		// The message type is not written to the parcel, so every rebuilt container gets this
		// fixed type.
		container = new SomContainer(MessageType.SOM_SERIAL_NUMBER_STATUS_RESPONSE);
		container.setId(parcel.readString());
		container.setContainerIdentifier(parcel.readString());
		container.setPackagingLevel(parcel.readString());
		container.setPackagingCode(parcel.readString());
		container.setPackagingItemCodeType(parcel.readString());
		container.setSerialNumberStatus(parcel.readString());
		container.setItemStatus(parcel.readString());
		List<ProductParcel> products = new ArrayList<>();
		// Products are read between the item status and the transaction id, which matches where
		// writeToParcel placed them.
		parcel.readTypedList(products, ProductParcel.CREATOR);
		container.setContainerProducts(unwrapProducts(products));
		container.setTransactionId(parcel.readString());
		container.setChildCount(parcel.readInt());
		List<String> children = new ArrayList<>();
		parcel.readStringList(children);
		container.setChildren(children);
		container.setParentContainer(parcel.readString());
		container.setExpiryDate(parcel.readString());
		String attribute = parcel.readString();
		// StringUtils.isEmpty is true for both null and the empty string, so an empty value gives
		// a null attribute, while a constant name such as the one written by name() gives that
		// StatusAttribute.
		container.setAttribute(StringUtils.isEmpty(attribute) ? null : StatusAttribute.valueOf(attribute));
		container.setFormattedTag(parcel.readString());
		// Only an exact 1 reads as true, and every other value gives false.
		container.setSuccessfulScan(1 == parcel.readInt());
		container.setExpectedChildQuantity(parcel.readInt());
		container.setExpectedChildGtin(parcel.readString());
		container.setExpectedChildUom(parcel.readString());
		container.setItemCode(parcel.readString());
		container.setItemCodeType(parcel.readString());
	}
}
