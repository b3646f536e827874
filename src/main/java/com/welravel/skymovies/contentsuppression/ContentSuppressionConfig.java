/*
 * Gson-mapped suppression config holding a dialog title and message plus the wholesale providers
 * whose categories are suppressed. The getters replace missing values with an empty string or an
 * empty list, and equals and hashCode both treat a missing value like that default. As a result, a
 * config with no title equals one with an empty title, and the two hash alike.
 */
package com.welravel.skymovies.contentsuppression;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

public class ContentSuppressionConfig {
    @SerializedName("suppressionDialogTitle")
    private String dialogTitle;
    @SerializedName("suppressionDialogMessage")
    private String dialogMessage;
    @SerializedName("suppressedWholesaleProviders")
    private List<WholesaleProvider> wholesaleProviders;

    public String getDialogTitle() {
        return this.dialogTitle != null ? this.dialogTitle : "";
    }

    public String getDialogMessage() {
        return this.dialogMessage != null ? this.dialogMessage : "";
    }

    public List<WholesaleProvider> getWholesaleProviders() {
        return this.wholesaleProviders != null ? this.wholesaleProviders : Collections.emptyList();
    }

    /**
     * Compares through the getters, so missing and empty values count as equal; provider lists
     * compare element by element with WholesaleProvider.equals.
     */
    public boolean equals(Object o) {
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ContentSuppressionConfig that = (ContentSuppressionConfig) o;
        if (getClass() == that.getClass() && getDialogTitle().equals(that.getDialogTitle()) && getDialogMessage().equals(that.getDialogMessage()) && getWholesaleProviders().equals(that.getWholesaleProviders())) {
            return true;
        }
        return false;
    }

    /**
     * Combines title, message and provider list with multiplier 31, with a null title or message
     * counting as 0 and a null list hashing like an empty list. A title of "a" alone gives
     * 97 * 31 * 31 + 1 = 93218.
     */
    public int hashCode() {
        int titleHash;
        int result;
        int providersHash = Collections.emptyList().hashCode();
        if (this.dialogTitle != null) {
            titleHash = this.dialogTitle.hashCode();
        } else {
            titleHash = 0;
        }
        titleHash *= 31;
        if (this.dialogMessage != null) {
            result = this.dialogMessage.hashCode();
        } else {
            result = 0;
        }
        // Multiplying by 31 here gives the title a weight of 31 squared and the message a weight
        // of 31 before the list hash is added.
        result = (titleHash + result) * 31;
        if (this.wholesaleProviders != null) {
            providersHash = this.wholesaleProviders.hashCode();
        }
        return result + providersHash;
    }
}
