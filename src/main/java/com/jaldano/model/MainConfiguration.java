/*
 * Holds four integer settings that Gson reads from the keys named in the annotations, and carries
 * them between components as a Parcelable. writeToParcel and the private Parcel constructor use
 * the same field order, which must be kept when fields are added.
 */
package com.jaldano.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class MainConfiguration implements Parcelable {

	@SerializedName("map_refresh")
	private int mapRefresh;

	@SerializedName("nearest_point_distance")
	private int nearestPointDistance;

	@SerializedName("orange_limit")
	private int orangeLimit;

	@SerializedName("green_limit")
	private int greenLimit;

	public int getGreenLimit() {
		return greenLimit;
	}

	public int getMapRefresh() {
		// Scales the stored value by 1000, so a stored 30 returns 30000. setMapRefresh stores the
		// unscaled value, so feeding this getter into the setter multiplies again. Stored values
		// above 2147483 overflow int.
		return mapRefresh * 1000;
	}

	public int getNearestPointDistance() {
		return nearestPointDistance;
	}

	public int getOrangeLimit() {
		return orangeLimit;
	}

	public void setGreenLimit(int greenLimit) {
		this.greenLimit = greenLimit;
	}

	public void setMapRefresh(int mapRefresh) {
		this.mapRefresh = mapRefresh;
	}

	public void setNearestPointDistance(int nearestPointDistance) {
		this.nearestPointDistance = nearestPointDistance;
	}

	public void setOrangeLimit(int orangeLimit) {
		this.orangeLimit = orangeLimit;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(mapRefresh);
		dest.writeInt(nearestPointDistance);
		dest.writeInt(orangeLimit);
		dest.writeInt(greenLimit);
	}

	public static final Parcelable.Creator<MainConfiguration> CREATOR = new Parcelable.Creator<MainConfiguration>() {
		@Override
		public MainConfiguration createFromParcel(Parcel parcel) {
			return new MainConfiguration(parcel);
		}

		@Override
		public MainConfiguration[] newArray(int size) {
			return new MainConfiguration[size];
		}
	};

	public MainConfiguration() {
	}

	private MainConfiguration(Parcel parcel) {
		mapRefresh = parcel.readInt();
		nearestPointDistance = parcel.readInt();
		orangeLimit = parcel.readInt();
		greenLimit = parcel.readInt();
	}
}
