package com.welravel.skymovies.fragments;

import com.welravel.skymovies.tasks.ReviewLoadListener;

class ReviewDownloadCallback implements ReviewLoadListener {
    final LoadMovieTask task;

    ReviewDownloadCallback(LoadMovieTask task) {
        this.task = task;
    }

    @Override
    public void onReviewLoaded(final String reference, final String review) {
        // The new task is stored on owner even when it is not run. It runs only while
        // owner.videosLoadTask exists and is not cancelled; otherwise the review spinner stays
        // visible.
        task.owner.reviewLoadTask = new LoadReviewTask(this);
        if (task.owner.videosLoadTask != null && !task.owner.videosLoadTask.isCancelled()) {
            task.owner.reviewLoadTask.execute(Long.valueOf(task.owner.movieId), review);
        }
    }


}
