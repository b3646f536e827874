/*
 * Gson model for one entry of the deleted-transactions list: it maps id, contentId and
 * lastUpdatedDate as raw strings, with the date left unparsed and "id" exposed as the transaction
 * id.
 */
package com.welravel.sps.api.downloads.get;

import com.google.gson.annotations.SerializedName;

public class SpsGetDLResponsePayloadElement {
        @SerializedName("id")
        private String mId;

        @SerializedName("contentId")
        private String mContentId;

        @SerializedName("lastUpdatedDate")
        private String mLastUpdatedDate;

        public String getContentId() {
            return mContentId;
        }

        public String getLastUpdatedDate() {
            return mLastUpdatedDate;
        }

        public String getTransactionId() {
            return mId;
        }
}
