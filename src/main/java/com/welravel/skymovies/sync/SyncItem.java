/*
 * Gson maps the keys id, sum and children onto an item id, a checksum and its child entries.
 */
package com.welravel.skymovies.sync;

import com.google.gson.annotations.SerializedName;

public class SyncItem {

   @SerializedName("id")
   public String itemId;

   @SerializedName("sum")
   public String checksum;

   @SerializedName("children")
   public SyncChild[] children;

}
