package com.welravel.skymovies.contentsuppression;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

/**
 * Gson leaves removeCategory false when its key is absent, and categoryName may be null. A null
 * provider list reads as empty.
 */
public class SuppressedCategory {
    @SerializedName("categoryName")
    private String categoryName;
    @SerializedName("suppressedContentProviders")
    private List<String> suppressedContentProviders;
    @SerializedName("shouldRemoveCategory")
    private boolean removeCategory;

    public String getCategoryName() {
        return this.categoryName;
    }

    public List<String> getSuppressedContentProviders() {
        return this.suppressedContentProviders != null ? this.suppressedContentProviders : Collections.emptyList();
    }

    public boolean shouldRemoveCategory() {
        return this.removeCategory;
    }

    public boolean equals(Object o) {
        boolean z = true;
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
            z = false;
        }
        return z;
    }

    public int hashCode() {
        int i;
        int i2 = 0;
        if (this.categoryName != null) {
            i = this.categoryName.hashCode();
        } else {
            i = 0;
        }
        i = i * 31;
        if (this.suppressedContentProviders != null) {
            i2 = this.suppressedContentProviders.hashCode();
        } else {
            i2 = Collections.emptyList().hashCode();
        }
        // Example: no name, no providers and the removal flag set give (0 * 31 + 1) * 31 + 1 = 32.
        return ((i + i2) * 31) + (this.removeCategory ? 1 : 0);
    }
}
