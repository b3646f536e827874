package com.welravel.skymovies.tasks;

/**
 * Told when a review fetch ends.
 */
public interface ReviewLoadListener {
    /**
     * @param externalId the external id of the movie the review was asked for
     * @param review     the review text, or null when none could be fetched
     */
    void onReviewLoaded(String externalId, String review);
}
