/*
 * Gson maps the JSON keys id and sum onto an item id and a checksum.
 */
package com.welravel.skymovies.sync;

import com.google.gson.annotations.SerializedName;

public class SyncChild {

   @SerializedName("id")
   public String itemId;

   @SerializedName("sum")
   public String checksum;
   
}
