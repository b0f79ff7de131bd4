/*
 * One node in a serial-number packaging tree. It holds identifying data for the node (serial, lot,
 * packaging code and level, expiry) and a list of child nodes of the same type, so a whole
 * hierarchy can nest to any depth.
 */
package com.bralario.iot.shared.messages.som;

import com.bralario.iot.shared.messages.managecontainers.PackagingLevel;

import java.util.List;

/**
 * Defines the Serial Number Hierarchy Information object
 */
public class SerialNumberHierarchyInformation {

	/**
	 * Children are full nodes, so the tree is walked downward through this list. It may be null
	 * when unset.
	 */
	private List<SerialNumberHierarchyInformation> children;
	
	private String expiryDate;
	
	/**
	 * Parent and grandparent are kept only as strings, not node references. Moving upward from a
	 * node therefore means finding those values elsewhere rather than following a link.
	 */
	private String grandParent;
	
	private String lot;
	
	private String packagingCode;
	
	/**
	 * This is the typed PackagingLevel, whereas SomContainer keeps its packaging level as a plain
	 * string.
	 */
	private PackagingLevel packagingLevel;
	
	private String parent;
	
	private String serialNumber;

	public List<SerialNumberHierarchyInformation> getChildren() {
		return children;
	}

	public String getExpiryDate() {
		return expiryDate;
	}

	public String getGrandParent() {
		return grandParent;
	}

	public String getLot() {
		return lot;
	}
	
	public String getPackagingCode() {
		return packagingCode;
	}
	
	public PackagingLevel getPackagingLevel() {
		return packagingLevel;
	}

	public String getParent() {
		return parent;
	}
	
	public String getSerialNumber() {
		return serialNumber;
	}

	public void setChildren(List<SerialNumberHierarchyInformation> children) {
		this.children = children;
	}

	public void setExpiryDate(String expiryDate) {
		this.expiryDate = expiryDate;
	}

	public void setGrandParent(String grandParent) {
		this.grandParent = grandParent;
	}

	public void setLot(String lot) {
		this.lot = lot;
	}

	public void setPackagingCode(String packagingCode) {
		this.packagingCode = packagingCode;
	}

	public void setPackagingLevel(PackagingLevel packagingLevel) {
		this.packagingLevel = packagingLevel;
	}

	public void setParent(String parent) {
		this.parent = parent;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

}
