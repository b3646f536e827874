/*
 * Receives a fetched review and passes it to AiringDataSource.setReview under the card's movieId.
 * It shows the review only while the card fragment still has an activity, then clears the card's
 * review task field.
 */
package com.welravel.skymovies.fragments;

import com.welravel.skymovies.data.AiringDataSource;
import com.welravel.skymovies.tasks.ReviewLoadListener;

class ReviewLoadCallback implements ReviewLoadListener {

	final ArticleCardDetailFragment card;
	
	ReviewLoadCallback(ArticleCardDetailFragment cardDetailFragment) {
		card = cardDetailFragment;
	}

	@Override
	public void onReviewLoaded(String externalId, String review) {
		AiringDataSource dataSource = new AiringDataSource(card.getActivity(), null);
		dataSource.setReview(card.movieId, review);
		if (null != card.getActivity())
			card.showReview(review);
		card.reviewLoadTask = null;
	}

}
