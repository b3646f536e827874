/*
 * Gson model for the download-transactions response: only the JSON array under "DELETED" is
 * mapped, and its getter returns null when that key is absent.
 */
package com.welravel.sps.api.downloads.get;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SpsGetDLResponsePayload  {

        @SerializedName("DELETED")
        List<SpsGetDLResponsePayloadElement> listOfDeletedItems;

        public List<SpsGetDLResponsePayloadElement> getDeletedtransactionList() {
            return listOfDeletedItems;
        }
}
