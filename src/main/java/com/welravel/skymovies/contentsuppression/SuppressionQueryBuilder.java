/*
 * Turns a suppression config into SQL condition text for one wholesale provider id, using the
 * categories.external_id and movies.way_to_watch columns. buildIncludeClause OR-joins one term per
 * suppressed category of every provider with that id and wraps the terms in NOT.
 * buildExcludeClause AND-joins NOT LIKE terms for categories flagged for removal. Both return null
 * when nothing applies, and both pass every config value through escapeLiteral before quoting it.
 */
package com.welravel.skymovies.contentsuppression;

import java.util.Iterator;
import java.util.List;

public class SuppressionQueryBuilder {
    public String buildIncludeClause(String providerId, ContentSuppressionConfig config) {
        List<WholesaleProvider> wholesaleProviders = config.getWholesaleProviders();
        // Provider ids compare case-sensitively, and every matching provider contributes, not only
        // the first.
        if (providerId == null || wholesaleProviders == null || wholesaleProviders.size() <= 0) {
            return null;
        }
        StringBuilder includeClause = new StringBuilder();
        for (WholesaleProvider wholesaleProvider : wholesaleProviders) {
            if (!(wholesaleProvider == null || wholesaleProvider.getWholesaleProviderId() == null || !wholesaleProvider.getWholesaleProviderId().equals(providerId))) {
                List<SuppressedCategory> suppressedCategories = wholesaleProvider.getSuppressedCategories();
                if (suppressedCategories != null && suppressedCategories.size() > 0) {
                    Iterator it = suppressedCategories.iterator();
                    while (it.hasNext()) {
                        SuppressedCategory cat = (SuppressedCategory) it.next();
                        if (!(cat == null || cat.getCategoryName() == null)) {
                            String WTW;
                            StringBuilder allSuppressedProviders;
                            List<String> suppressedContentProviders;
                            StringBuilder appendSuppressedProviders;
                            // All is tested before the removal flag, so an All entry only ever
                            // adds its provider group here, whatever its flag.
                            if (cat.getCategoryName().equalsIgnoreCase("All")) {
                                suppressedContentProviders = cat.getSuppressedContentProviders();
                                if (suppressedContentProviders != null && suppressedContentProviders.size() > 0) {
                                    allSuppressedProviders = new StringBuilder();
                                    // groupStart records where this group began, so the opening
                                    // text can be cut back off when no provider survives the blank
                                    // filter.
                                    int groupStart = includeClause.length();
                                    // The first group opens with a bare parenthesis, and later
                                    // groups are joined with OR.
                                    if (includeClause.length() > 0) {
                                        includeClause.append(" OR (");
                                    } else {
                                        includeClause.append("(");
                                    }
                                    for (String suppressedProvider : suppressedContentProviders) {
                                        if (!(suppressedProvider == null || suppressedProvider.length() <= 0)) {
                                            if (allSuppressedProviders.length() > 0) {
                                                allSuppressedProviders.append(" OR ");
                                            }
                                            WTW = "movies.way_to_watch LIKE '%s'";
                                            allSuppressedProviders.append(String.format(WTW, escapeLiteral(suppressedProvider)));
                                        }
                                    }
                                    if (allSuppressedProviders.length() > 0) {
                                        includeClause.append(allSuppressedProviders);
                                        includeClause.append(")");
                                    } else {
                                        includeClause.setLength(groupStart);
                                    }
                                }
                            } else if (cat.shouldRemoveCategory()) {
                                // A removal-flagged category drops all of its movies, so it adds a
                                // bare external id term without provider conditions.
                                if (includeClause.length() > 0) {
                                    includeClause.append(" OR ");
                                }
                                includeClause.append("categories.external_id LIKE '");
                                includeClause.append(escapeLiteral(cat.getCategoryName()));
                                includeClause.append("'");
                            } else if (!cat.shouldRemoveCategory()) {
                                // Otherwise the term takes the form (category AND (provider OR
                                // provider)); providersStart marks the end of that prefix so a
                                // category with no usable providers can be rolled back to
                                // groupStart instead of being left as an unfinished group.
                                int groupStart = includeClause.length();
                                if (includeClause.length() > 0) {
                                    includeClause.append(" OR (");
                                } else {
                                    includeClause.append("(");
                                }
                                WTW = "categories.external_id LIKE '%s'";
                                includeClause.append(String.format(WTW, escapeLiteral(cat.getCategoryName())));
                                includeClause.append(" AND (");
                                int providersStart = includeClause.length();
                                suppressedContentProviders = cat.getSuppressedContentProviders();
                                if (suppressedContentProviders != null && suppressedContentProviders.size() > 0) {
                                    appendSuppressedProviders = new StringBuilder();
                                    for (String suppressedProvider : suppressedContentProviders) {
                                        if (!(suppressedProvider == null || suppressedProvider.length() <= 0)) {
                                            if (appendSuppressedProviders.length() > 0) {
                                                appendSuppressedProviders.append(" OR ");
                                            }
                                            WTW = "movies.way_to_watch LIKE '%s'";
                                            appendSuppressedProviders.append(String.format(WTW, escapeLiteral(suppressedProvider)));
                                        }
                                    }
                                    // The two closing parentheses end both the provider group and
                                    // the category group.
                                    if (appendSuppressedProviders.length() > 0) {
                                        includeClause.append(appendSuppressedProviders);
                                        includeClause.append("))");
                                    }
                                }
                                // Example: a non-removed Drama entry with only empty provider
                                // names appends nothing after the prefix, so the length still
                                // equals providersStart and the prefix is cut.
                                if (includeClause.length() == providersStart) {
                                    includeClause.setLength(groupStart);
                                }
                            }
                        }
                    }
                }
            }
        }
        // Example: entries Drama with provider A and Horror flagged for removal give NOT
        // ((categories.external_id LIKE 'Drama' AND (movies.way_to_watch LIKE 'A')) OR
        // categories.external_id LIKE 'Horror'), with a leading space so the text can be appended
        // to other SQL.
        return includeClause.length() > 0 ? " NOT (" + includeClause.toString() + ")" : null;
    }

    /**
     * Unlike the include clause, this one also covers removal-flagged All entries and returns bare
     * terms without NOT or a leading space; two flagged categories X and Y give
     * categories.external_id NOT LIKE 'X' AND categories.external_id NOT LIKE 'Y'.
     */
    public String buildExcludeClause(String providerId, ContentSuppressionConfig config) {
        List<WholesaleProvider> wholesaleProviders = config.getWholesaleProviders();
        if (providerId == null || wholesaleProviders == null || wholesaleProviders.size() <= 0) {
            return null;
        }
        StringBuilder excludeClause = new StringBuilder();
        for (WholesaleProvider wholesaleProvider : wholesaleProviders) {
            if (!(wholesaleProvider == null || wholesaleProvider.getWholesaleProviderId() == null || !wholesaleProvider.getWholesaleProviderId().equals(providerId))) {
                List<SuppressedCategory> suppressedCategories = wholesaleProvider.getSuppressedCategories();
                if (suppressedCategories != null && suppressedCategories.size() > 0) {
                    for (SuppressedCategory cat : suppressedCategories) {
                        if (cat != null && cat.shouldRemoveCategory()) {
                            if (excludeClause.length() > 0) {
                                excludeClause.append(" AND ");
                            }
                            excludeClause.append(String.format("categories.external_id NOT LIKE '%s'", escapeLiteral(cat.getCategoryName())));
                        }
                    }
                }
            }
        }
        return excludeClause.length() > 0 ? excludeClause.toString() : null;
    }

    /**
     * Doubles single quotes so values stay inside their quoted literal, as in it's becoming it''s;
     * percent and underscore are left as they are and still act as LIKE wildcards.
     */
    private static String escapeLiteral(String value) {
        return value == null ? null : value.replace("'", "''");
    }
}
