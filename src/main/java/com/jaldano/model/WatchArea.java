/*
 * Gson model for a watch area whose id, coordinates and user id all arrive as strings. Each field
 * is marked Expose, so it is kept when Gson is limited to exposed fields.
 */
package com.jaldano.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class WatchArea {

  @Expose
  @SerializedName("id")
  private String id;

  @Expose
  @SerializedName("lat")
  private String lat;

  /**
   * Named _long because long is a Java keyword; the JSON key stays long.
   */
  @Expose
  @SerializedName("long")
  private String _long;

  @Expose
  @SerializedName("user_id")
  private String userId;

  public WatchArea() {
  }

  public String getId() {
    return id;
  }

  public String getLat() {
    return lat;
  }

  public String getLong() {
    return _long;
  }

  public String getUserId() {
    return userId;
  }

  public void setId(String id) {
    this.id = id;
  }

  public void setLat(String lat) {
    this.lat = lat;
  }

  public void setLong(String _long) {
    this._long = _long;
  }

  public void setUserId(String userId) {
    this.userId = userId;
  }
}
