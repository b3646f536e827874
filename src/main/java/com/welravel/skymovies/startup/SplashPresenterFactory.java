/*
 * Wires up a SplashPresenter with its collaborators: a splash provider with its asset manager, and
 * a ConfigManager built on a Retrofit ConfigService. It adds a content-suppression manager that
 * shares one SecureStorage with that ConfigManager, a SyncManager around a new
 * SyncBroadcastReceiver, the DatabaseManager, a MovieTracker and an ImageLoader. Each call makes
 * new instances of everything except the application and database objects obtained through
 * getInstance.
 */
package com.welravel.skymovies.startup;

import android.content.Context;

import com.welravel.skymovies.R;
import com.welravel.skymovies.SkyApplication;
import com.welravel.skymovies.activities.LoadingView;
import com.welravel.skymovies.analytics.MovieTracker;
import com.welravel.skymovies.config.ConfigManager;
import com.welravel.skymovies.config.ConfigService;
import com.welravel.skymovies.contentsuppression.ContentSuppressionManager;
import com.welravel.skymovies.data.SearchDao;
import com.welravel.skymovies.model.CategoryDao;
import com.welravel.skymovies.model.DatabaseManager;
import com.welravel.skymovies.splashscreen.SplashAssetManager;
import com.welravel.skymovies.splashscreen.SplashScreenProvider;
import com.welravel.skymovies.storage.SecureStorage;
import com.welravel.skymovies.sync.SyncBroadcastReceiver;
import com.welravel.skymovies.sync.SyncManager;
import com.welravel.skymovies.utils.images.ImageLoader;

import retrofit.GsonConverterFactory;
import retrofit.Retrofit;
import retrofit.RxJavaCallAdapterFactory;

public class SplashPresenterFactory {
    public static SplashPresenter create(LoadingView activity, Context context) {
        SplashScreenProvider splashScreenProvider = new SplashScreenProvider(context);
        splashScreenProvider.setAssetManager(new SplashAssetManager(context));
        // The cast requires the process's application object to be a SkyApplication.
        SkyApplication skyApplication = (SkyApplication)SkyApplication.getInstance();

        // The same SecureStorage goes to both the suppression manager and the ConfigManager.
        SecureStorage ss = new SecureStorage(skyApplication);
        ContentSuppressionManager csMgr = new ContentSuppressionManager(ss
                , new SearchDao(skyApplication)
                , new CategoryDao(skyApplication));
        // Config calls go to the config server that the setting R.string.config_server_url names, in
        // place of the "prod" placeholder host of ConfigUrls. Gson parses the bodies and the RxJava
        // adapter lets service methods return observables.
        Retrofit r = new Retrofit.Builder()
                .baseUrl(context.getString(R.string.config_server_url))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
        // Retrofit generates the ConfigService implementation from its annotated interface.
        ConfigService cs = r.create(ConfigService.class);
        ConfigManager cm = new ConfigManager(cs, skyApplication, csMgr, ss);
        SyncBroadcastReceiver syncBroadcastReceiver = new SyncBroadcastReceiver();
        SyncManager syncManager = new SyncManager(syncBroadcastReceiver, context);
        DatabaseManager instance = DatabaseManager.getInstance(context);
        MovieTracker movieTracker =  new MovieTracker(skyApplication);
        ImageLoader imageLoader = new ImageLoader(context);
        // The arguments must follow the constructor order: the MovieTracker fills the
        // contentLoader slot and the ImageLoader fills the storageChecker slot.
        SplashPresenter result = new SplashPresenter(activity
                , instance
                , movieTracker
                , skyApplication
                , splashScreenProvider
                , cm
                , syncManager
                , imageLoader);

        return result;
    }
}
