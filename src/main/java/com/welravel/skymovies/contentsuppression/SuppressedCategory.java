/*
 * Gson-mapped category rule inside a wholesale provider: a category name, the content providers
 * suppressed in it, and a flag to remove the whole category. A missing provider list reads as
 * empty, and equals and hashCode both treat a null list like an empty one, so the two agree.
 */
package com.welravel.skymovies.contentsuppression;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

public class SuppressedCategory {
    @SerializedName("categoryName")
    private String categoryName;
    @SerializedName("suppressedContentProviders")
    private List<String> suppressedContentProviders;
    /**
     * Defaults to false when the key is missing from the JSON.
     */
    @SerializedName("shouldRemoveCategory")
    private boolean removeCategory;

    /**
     * May return null, unlike the list getter.
     */
    public String getCategoryName() {
        return this.categoryName;
    }

    public List<String> getSuppressedContentProviders() {
        return this.suppressedContentProviders != null ? this.suppressedContentProviders : Collections.emptyList();
    }

    public boolean shouldRemoveCategory() {
        return this.removeCategory;
    }

    /**
     * Names compare case-sensitively and null-aware, then provider lists compare in order through
     * the getter, then the removal flag is compared.
     */
    public boolean equals(Object o) {
        boolean equal = true;
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        SuppressedCategory that = (SuppressedCategory) o;
        if (that.getCategoryName() == null ? getCategoryName() != null : !that.getCategoryName().equals(getCategoryName())) {
            return false;
        }
        if (!that.getSuppressedContentProviders().equals(getSuppressedContentProviders())) {
            return false;
        }
        if (that.shouldRemoveCategory() != shouldRemoveCategory()) {
            equal = false;
        }
        return equal;
    }

    public int hashCode() {
        int nameHash;
        int providersHash = 0;
        if (this.categoryName != null) {
            nameHash = this.categoryName.hashCode();
        } else {
            nameHash = 0;
        }
        // In the final result the name weighs 31 squared, the provider list 31 and the flag 1.
        nameHash = nameHash * 31;
        if (this.suppressedContentProviders != null) {
            providersHash = this.suppressedContentProviders.hashCode();
        } else {
            providersHash = Collections.emptyList().hashCode();
        }
        // Example: no name, no providers and the removal flag set give (0 * 31 + 1) * 31 + 1 = 32.
        return ((nameHash + providersHash) * 31) + (this.removeCategory ? 1 : 0);
    }
}
