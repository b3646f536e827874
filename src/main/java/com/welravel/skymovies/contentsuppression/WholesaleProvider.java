/*
 * Gson-mapped wholesale provider: its id, its name, and the category rules suppressed for it. The
 * name has no getter and is read only by equals and hashCode. A missing category list reads as
 * empty, and both equals and hashCode go through the getter, so a null list and an empty one are
 * treated alike.
 */
package com.welravel.skymovies.contentsuppression;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

public class WholesaleProvider {
    @SerializedName("wholesaleProviderId")
    private String wholesaleProviderId;
    @SerializedName("wholesaleProviderName")
    private String wholesaleProviderName;
    @SerializedName("suppressedCategories")
    private List<SuppressedCategory> suppressedCategories;

    /**
     * May be null; lookups in the suppression manager and the query builder skip providers without
     * an id.
     */
    public String getWholesaleProviderId() {
        return this.wholesaleProviderId;
    }

    public List<SuppressedCategory> getSuppressedCategories() {
        return this.suppressedCategories != null ? this.suppressedCategories : Collections.emptyList();
    }

    /**
     * Id and name compare case-sensitively and null-aware; categories compare in order with
     * SuppressedCategory.equals.
     */
    public boolean equals(Object o) {
        boolean equal = true;
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        WholesaleProvider that = (WholesaleProvider) o;
        if (that.getWholesaleProviderId() != null ? !that.getWholesaleProviderId().equals(getWholesaleProviderId()) : getWholesaleProviderId() != null) {
            return false;
        }
        if (that.wholesaleProviderName != null ? !that.wholesaleProviderName.equals(this.wholesaleProviderName) : this.wholesaleProviderName != null) {
            return false;
        }
        if (!that.getSuppressedCategories().equals(getSuppressedCategories())) {
            equal = false;
        }
        return equal;
    }

    /**
     * Combines id, name and category list with multiplier 31, with a null id or name counting as 0
     * and a null list hashing like an empty one.
     */
    public int hashCode() {
        int idHash;
        int nameHash = 0;
        if (this.wholesaleProviderId != null) {
            idHash = this.wholesaleProviderId.hashCode();
        } else {
            idHash = 0;
        }
        idHash = idHash * 31;
        if (this.wholesaleProviderName != null) {
            nameHash = this.wholesaleProviderName.hashCode();
        }
        // Example: no id, no name and no categories hash to (0 + 0) * 31 + 1 = 1.
        return ((idHash + nameHash) * 31) + getSuppressedCategories().hashCode();
    }
}
