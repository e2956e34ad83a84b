/*
 * Holds one vote option as a text and an int selection flag. It is serializable and has value
 * equality, and hashCode agrees with equals.
 */
package com.renvifen.sdk.vote;

import android.text.TextUtils;

import java.io.Serializable;

public class voteInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Starts as an empty string, so a new instance has no null text unless setText(null) is
	 * called.
	 */
	private String text="";

	private int isSelected;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public int getIsSelected() {
		return isSelected;
	}

	public void setIsSelected(int isSelected) {
		this.isSelected = isSelected;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	@Override
	public String toString() {
		return "voteInfo [text=" + text + ", isSelected=" + isSelected + "]";
	}

	@Override
	public boolean equals(Object o) {
		boolean equal = false;
		if (o != null) {
			voteInfo temp = (voteInfo) o;
			// Null and empty texts count as equal to each other. Otherwise both texts must be
			// non-empty and match exactly, and the isSelected values must always match as well.
			if ((TextUtils.isEmpty(temp.getText()) ? TextUtils
					.isEmpty(this.getText()) : !TextUtils
					.isEmpty(this.getText()) && temp.getText().equals(this.getText()))
					&& this.getIsSelected() == temp.getIsSelected()) {
				equal = true;
			}
		}
		return equal;
	}

	@Override
	public int hashCode() {
		// Null and empty text hash alike, matching equals.
		int result = TextUtils.isEmpty(text) ? 0 : text.hashCode();
		return 31 * result + isSelected;
	}

}
