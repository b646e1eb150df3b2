/*
 * Carries one traffic point as Gson reads it: coordinates, a counter, a tendency, two notification
 * strings, a distance and a done value, with getters and setters only. WebServiceUrls reads its id
 * for the update URL and its coordinates as map waypoints.
 */
package com.jaldano.model;

import com.google.gson.annotations.SerializedName;

public class TrafficLocation {

	/**
	 * Fields without SerializedName, such as id, counter, tendency, distance and done, map to JSON
	 * keys spelled like the field.
	 */
	private int id;

	@SerializedName("lat")
	private double latitude;

	@SerializedName("long")
	private double longitude;

	private int counter;

	private String tendency;

	@SerializedName("last_notification")
	private String lastNotification;

	/**
	 * The JSON key since, not the field name, fills lastNotificationSince.
	 */
	@SerializedName("since")
	private String lastNotificationSince;

	private double distance;

	private String done;

	public int getCounter() {
		return counter;
	}

	public double getDistance() {
		return distance;
	}

	public String getDone() {
		return done;
	}

	public int getId() {
		return id;
	}

	public String getLastNotification() {
		return lastNotification;
	}

	public String getLastNotificationSince() {
		return lastNotificationSince;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getTendency() {
		return tendency;
	}

	public void setCounter(int counter) {
		this.counter = counter;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	public void setDone(String done) {
		this.done = done;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setLastNotification(String lastNotification) {
		this.lastNotification = lastNotification;
	}

	public void setLastNotificationSince(String lastNotificationSince) {
		this.lastNotificationSince = lastNotificationSince;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public void setTendency(String tendency) {
		this.tendency = tendency;
	}
}
