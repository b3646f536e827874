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
        // owner.playbackLoadTask exists and is not cancelled; otherwise the review spinner stays
        // visible.
        task.owner.cursorLoadTask = new LoadReviewTask(this);
        if (task.owner.playbackLoadTask != null && !task.owner.playbackLoadTask.isCancelled()) {
            task.owner.cursorLoadTask.execute(Long.valueOf(task.owner.movieId), review);
        }
    }


}
