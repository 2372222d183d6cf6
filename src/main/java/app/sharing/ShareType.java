/*
 * Names the five share kinds; each @SerializedName tells Gson to use the constant's own upper-case
 * name.
 */
package app.sharing;

import com.google.gson.annotations.SerializedName;

  public enum ShareType{
    @SerializedName("FOLDER")
    FOLDER,
    @SerializedName("INVITATION")
    INVITATION,
    @SerializedName("RESOURCE")
    RESOURCE,
    @SerializedName("QUICKSHARE")
    QUICKSHARE,
    @SerializedName("SERVICE")
    SERVICE
  }
