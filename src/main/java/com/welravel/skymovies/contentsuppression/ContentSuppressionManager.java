/*
 * Decides whether catalogue items are suppressed by a content suppression config and builds SQL
 * clauses from it. The config lives in one static field shared by every instance; the first
 * constructor loads it from secure storage, and setConfig replaces and persists it. Per-item
 * checks run database lookups on AsyncTask's thread pool and block on the result.
 * matchesSuppression applies the config to a provider, category and wholesale id: it finds the
 * wholesale provider, keeps its categories named like the item's or All, then checks removal flags
 * and after that content providers.
 */
package com.welravel.skymovies.contentsuppression;

import android.os.AsyncTask;

import com.welravel.skymovies.data.SearchDao;
import com.welravel.skymovies.model.CategoryDao;
import com.welravel.skymovies.storage.SecureStorage;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ContentSuppressionManager {
    /**
     * Static, so a config set through any instance is seen by all of them and outlives the
     * instance that set it.
     */
    private static ContentSuppressionConfig cachedConfig;
    SearchDao catalog;
    CategoryDao contentDataSource;
    private SecureStorage preferences;

    public ContentSuppressionManager(SecureStorage preferences, SearchDao catalog, CategoryDao contentDataSource) {
        this.preferences = preferences;
        this.catalog = catalog;
        this.contentDataSource = contentDataSource;
        // Later instances keep the shared config instead of reloading it from storage.
        if (cachedConfig == null) {
            loadConfigFromStore();
        }
    }

    private boolean shouldRemoveCategory(ArrayList<SuppressedCategory> suppressedCategories) {
        Iterator it = suppressedCategories.iterator();
        while (it.hasNext()) {
            if (((SuppressedCategory) it.next()).shouldRemoveCategory()) {
                return true;
            }
        }
        return false;
    }

    private void loadConfigFromStore() {
        setConfig(new Gson().fromJson(this.preferences.getFolded("content_suppression_config_json"), ContentSuppressionConfig.class));
    }

    public ContentSuppressionConfig getConfig() {
        return cachedConfig;
    }

    /**
     * A null config clears the shared copy but leaves the stored JSON, so the next constructor
     * call reloads the stored copy.
     */
    public void setConfig(ContentSuppressionConfig config) {
        if (config != null) {
            this.preferences.putFolded("content_suppression_config_json", new Gson().toJson(config));
        }
        cachedConfig = config;
    }

    /**
     * Blocks the calling thread until the check task finishes; any failure, including
     * interruption, reports the item as not suppressed.
     */
    public boolean isItemSuppressed(long itemId) {
        try {
            return new SuppressionCheckTask(this, itemId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR).get().booleanValue();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The title is first resolved to a category external id; if that lookup fails, the category
     * becomes an empty string.
     */
    public boolean isSuppressed(String contentProvider, String title, String wtwCodeString) {
        return matchesSuppression(contentProvider, fetchFromDataSource(title), wtwCodeString);
    }

    public String buildIncludeClause(String wtwCodeString, SuppressionQueryBuilder queryBuilder) {
        // Without a suppression config nothing is suppressed.
        return cachedConfig == null ? null : queryBuilder.buildIncludeClause(wtwCodeString, cachedConfig);
    }

    public String buildExcludeClause(String wtwCodeString, SuppressionQueryBuilder queryBuilder) {
        return cachedConfig == null ? null : queryBuilder.buildExcludeClause(wtwCodeString, cachedConfig);
    }

    private boolean isTvGuide(String category) {
        return category != null && category.equalsIgnoreCase("tvguide");
    }

    private String fetchFromDataSource(String title) {
        try {
            return new SuppressionStringTask(this, title).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR).get();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Example: category Drama with a provider entry listing Drama for ProviderA gives true for
     * content provider providera, because names compare case-insensitively; if the Drama entry's
     * removal flag is set, it gives true for any content provider.
     */
    protected boolean matchesSuppression(String contentProvider, String category, String wtwId) {
        if (isTvGuide(category)) {
            return false;
        }
        WholesaleProvider suppressedWholesaleProvider = findWholesaleProvider(wtwId);
        if (suppressedWholesaleProvider == null) {
            return false;
        }
        ArrayList<SuppressedCategory> suppressedCategories = filterCategories(category, suppressedWholesaleProvider.getSuppressedCategories());
        if (shouldRemoveCategory(suppressedCategories)) {
            return true;
        }
        return hasMatchingProvider(contentProvider, category, suppressedCategories);
    }

    /**
     * Scans each kept category's providers case-insensitively; the break leaves only the inner
     * loop, but once a match is found the result stays true.
     */
    private boolean hasMatchingProvider(String contentProvider, String category, ArrayList<SuppressedCategory> suppressedCategories) {
        boolean matchFound = false;
        Iterator it = suppressedCategories.iterator();
        while (it.hasNext()) {
            SuppressedCategory suppressedCategory = (SuppressedCategory) it.next();
            Iterator it2 = suppressedCategory.getSuppressedContentProviders().iterator();
            while (it2.hasNext()) {
                String suppressedContentProvider = (String) it2.next();
                if (suppressedContentProvider.equalsIgnoreCase(contentProvider) && (suppressedCategory.getCategoryName().equalsIgnoreCase("All") || suppressedCategory.getCategoryName().equalsIgnoreCase(category))) {
                    matchFound = true;
                    break;
                }
            }
        }
        return matchFound;
    }

    /**
     * Entries without a name are dropped; a null category matches no name, so only All entries
     * survive the filter.
     */
    private ArrayList<SuppressedCategory> filterCategories(String category, List<SuppressedCategory> categories) {
        ArrayList<SuppressedCategory> suppressedCategories = new ArrayList();
        for (SuppressedCategory wholesaleProviderCategory : categories) {
            if (wholesaleProviderCategory.getCategoryName() != null && (wholesaleProviderCategory.getCategoryName().equalsIgnoreCase(category) || wholesaleProviderCategory.getCategoryName().equalsIgnoreCase("All"))) {
                suppressedCategories.add(wholesaleProviderCategory);
            }
        }
        return suppressedCategories;
    }

    /**
     * Ids are compared case-sensitively and the first match wins. Without a loaded config no
     * provider matches.
     */
    private WholesaleProvider findWholesaleProvider(String wtwId) {
        if (cachedConfig == null) {
            return null;
        }
        for (WholesaleProvider wholesaleProvider : cachedConfig.getWholesaleProviders()) {
            if (wholesaleProvider.getWholesaleProviderId() != null && wholesaleProvider.getWholesaleProviderId().equals(wtwId)) {
                return wholesaleProvider;
            }
        }
        return null;
    }

    /**
     * Equality looks only at the wholesale provider lists returned by getConfig.
     */
    public boolean equals(Object o) {
        boolean equal = true;
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        if (!((ContentSuppressionManager) o).getConfig().getWholesaleProviders().equals(getConfig().getWholesaleProviders())) {
            equal = false;
        }
        return equal;
    }

    /**
     * Returns zero without a loaded config; otherwise returns the hash of the provider list, which
     * is the same part that equals compares.
     */
    public int hashCode() {
        return cachedConfig == null ? 0 : cachedConfig.getWholesaleProviders().hashCode();
    }
}
