package com.welravel.skymovies.activities;

import android.widget.ProgressBar;
import android.widget.TextView;

import com.welravel.skymovies.splashscreen.SplashView;

/**
 * The start-up screen as SplashPresenter drives it: splash, sync progress, errors, and the return
 * to the caller when start-up is done.
 */
public interface LoadingView {

    void showSplashView(SplashView splashView);

    void setProgressBar(ProgressBar progressBar);

    void setStatusText(TextView statusText);

    void updateProgress(int current, int max);

    void returnToCaller();

    void showDatabaseError();

    void showConfigError();

    void showNoNetworkError();

    void showForceUpdate();

    void showLoadingCategories();

    void showCategoriesLoaded();

    void showCategoryMoviesLoading();

    void showCategoryMoviesLoaded();

    void showCategory(String categoryName);

    void showMoviesLoading(int size);

    void showMoviesLoaded();

    void showAiringsLoading();

    void showAiringsLoaded();
}
