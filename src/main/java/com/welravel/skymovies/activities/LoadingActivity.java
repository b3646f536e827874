/*
 * Acts as the passive view of a SplashPresenter. onCreate builds the presenter with
 * SplashPresenterFactory and starts it. The presenter then calls back to install the splash view,
 * hand over the progress bar and status text, and report each loading stage or error. Resume,
 * pause and destroy are forwarded to the presenter. The error and force-update dialogs share one
 * dialog field, and each opens only when that field holds no showing dialog.
 */
package com.welravel.skymovies.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welravel.skymovies.R;
import com.welravel.skymovies.SkyActivity;
import com.welravel.skymovies.forceupdate.ForceUpdateDialog;
import com.welravel.skymovies.splashscreen.SplashView;
import com.welravel.skymovies.startup.SplashPresenter;
import com.welravel.skymovies.startup.SplashPresenterFactory;

/**
 * Shows the loading progress and, when loading is done, starts the intent passed as
 * "RETURN_INTENT" or, without one, the movie screen.
 */
public class LoadingActivity extends SkyActivity implements LoadingView
{
    /**
     * The presenter sets both views through setProgressBar and setStatusText. The status methods
     * use them without null checks, so those setters must run first.
     */
    private ProgressBar progressBar;

    private TextView statusText;

    private SplashPresenter presenter;

    private Dialog dialog;

    @Override
    public void updateProgress(final int current, final int max)
    {
        // The max is set first because ProgressBar clamps progress to its current max. With an old
        // max of 50, progress 80 of 120 would otherwise stick at 50.
        progressBar.setMax(max);
        progressBar.setProgress(current);
        // The string resource takes current and then max, for example 80 and 120.
        String status = String.format(getString(R.string.loading_movies_progress), current, max);
        statusText.setText(status);
    }

    @Override
    public void setProgressBar(final ProgressBar progressBar)
    {
        this.progressBar = progressBar;
    }

    @Override
    public void setStatusText(final TextView statusText)
    {
        this.statusText = statusText;
    }

    @Override
    public void returnToCaller()
    {
        Intent returnIntent = getIntent().getParcelableExtra("RETURN_INTENT");
        if( returnIntent == null )
        {
            returnIntent = MovieActivity.newDeepLinkIntent(this);
        }

        // An intent whose action is 'ACTION_NONE' means finish without opening anything. Nothing
        // is started either once the activity is already finishing.
        if( !"ACTION_NONE".equals(returnIntent.getAction()) && !this.isFinishing() )
        {
            startActivity(returnIntent);
        }

        // This runs on every path, so this screen does not stay behind the screen it opened.
        this.finish();
    }

    @Override
    public void showDatabaseError()
    {
        showErrorDialog(R.string.error, R.string.failed_to_create_database_error);
    }

    @Override
    public void showConfigError()
    {
        showErrorDialog(R.string.error, R.string.failed_to_load_configuration_error);
    }

    @Override
    public void showNoNetworkError()
    {
        showErrorDialog(R.string.error, R.string.sync_no_network_error);
    }

    @Override
    public void showForceUpdate()
    {
        // This is skipped while a dialog from this screen is showing, and that includes an open
        // error dialog.
        if( dialog == null || !dialog.isShowing() )
        {
            DialogFragment fragment = ForceUpdateDialog.newInstance();
            fragment.show(getFragmentManager(), "dialog");
            // This runs the show transaction now, so the fragment has built its dialog before
            // getDialog reads it into the shared field.
            getFragmentManager().executePendingTransactions();
            dialog = fragment.getDialog();
        }
    }

    @Override
    public void showLoadingCategories()
    {
        statusText.setText(getString(R.string.loading_loading_categories));
    }

    @Override
    public void showCategoriesLoaded()
    {
        statusText.setText(getString(R.string.loading_loaded_categories));
    }

    @Override
    public void showCategoryMoviesLoading()
    {
        statusText.setText(getString(R.string.loading_category_movies));
    }

    @Override
    public void showCategoryMoviesLoaded()
    {
        statusText.setText(getString(R.string.loading_category_movies_loaded));
    }

    @Override
    public void showCategory(final String categoryName)
    {
        String status = String.format(getString(R.string.loading_category), categoryName);
        statusText.setText(status);
    }

    @Override
    public void showMoviesLoaded()
    {
        progressBar.setIndeterminate(true);
        statusText.setText(getString(R.string.loading_movies_loaded));
    }

    @Override
    public void showMoviesLoading(final int size)
    {
        // Switches from the indeterminate style to a horizontal bar that counts from 0 to size.
        progressBar.setProgressDrawable(getResources().getDrawable(android.R.drawable.progress_horizontal));
        progressBar.setIndeterminate(false);
        progressBar.setMax(size);
        progressBar.setProgress(0);
        statusText.setText(getString(R.string.loading_movies));
    }

    @Override
    public void showAiringsLoading()
    {
        progressBar.setIndeterminate(true);
        statusText.setText(getString(R.string.loading_airings));
    }

    @Override
    public void showAiringsLoaded()
    {
        progressBar.setIndeterminate(true);
        statusText.setText(getString(R.string.loading_airings_loaded));
    }

    /**
     * Shows the shared error dialog with a message and a title.
     */
    private void showErrorDialog(final int title, final int message)
    {
        if( dialog == null || !dialog.isShowing() )
        {
            // Both listeners receive this activity; pressing OK and cancelling are handled by
            // separate listeners.
            dialog = new AlertDialog.Builder(this).setTitle(getString(title)).setMessage(getString(message))
                    .setPositiveButton(android.R.string.ok, new LoadingClickListener(this))
                    .setOnCancelListener(new LoadingCancelListener(this)).create();
            dialog.show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        presenter = SplashPresenterFactory.create(this, this);
        presenter.start();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // The presenter is told the download failed on every destroy, including after loading has
        // finished.
        presenter.onDownloadFailed();
    }

    @Override
    public void showSplashView(SplashView splashView)
    {
        // The presenter's SplashView must also be a View, or this cast throws ClassCastException.
        setContentView((View) splashView);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        presenter.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // onContentReady is called on every resume, not only the first.
        presenter.onContentReady();
    }
}
