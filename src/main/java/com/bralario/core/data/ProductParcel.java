/*
 * Writes a Product into a Parcel field by field and reads it back: product and LSU identifiers,
 * lot, expiry, quantity and the list of target markets. The Parcel constructor, reached through
 * CREATOR, reads the same fields in the same order and builds a new Product from them.
 */
package com.bralario.core.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.bralario.iot.shared.messages.masterdata.Product;

import java.util.ArrayList;
import java.util.List;

public class ProductParcel implements Parcelable {
	private Product product;

	public ProductParcel(Product product) {
		this.product = product;
	}

	public Product getProduct() {
		return product;
	}

	public static final Parcelable.Creator<ProductParcel> CREATOR = new Parcelable.Creator<ProductParcel>() {
		@Override
		public ProductParcel createFromParcel(Parcel parcel) {
			return new ProductParcel(parcel);
		}

		@Override
		public ProductParcel[] newArray(int size) {
			return new ProductParcel[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(product.getProductIdentifier());
		parcel.writeString(product.getLsuIdentifier());
		parcel.writeString(product.getLot());
		parcel.writeString(product.getExpiry());
		parcel.writeInt(product.getQuantity());
		parcel.writeStringList(product.getTargetMarkets());
	}

	/**
	 * A Parcel carries no field names, so each read takes its value by position. Reordering these
	 * reads without reordering writeToParcel would put, for example, the lot into the LSU
	 * identifier.
	 */
	public ProductParcel(Parcel parcel) {
		String productId = parcel.readString();
		String lsuId = parcel.readString();
		String lot = parcel.readString();
		String expiry = parcel.readString();
		int quantity = parcel.readInt();
		List<String> markets = new ArrayList<>();
		parcel.readStringList(markets);
		// The product constructor takes no markets, so they are set on the rebuilt product
		// afterwards.
		product = new Product(productId, lsuId, lot, expiry, quantity);
		product.setTargetMarkets(markets);
	}
}
