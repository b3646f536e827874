/*
 * Keeps splash assets in a per-version folder, splash/<version>, under the app's internal files
 * directory, and loads or fetches them through ImageLoader. Each call builds a new ImageLoader on
 * that folder, so the folder on disk is the only state shared between calls. prepareLayers starts
 * downloads and reports whether everything is already cached. clearStaleCache removes folders left
 * by other versions.
 */
package com.welravel.skymovies.splashscreen;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.welravel.skymovies.splashscreen.SplashScreenLayer.LayerContentType;
import com.welravel.skymovies.utils.images.ImageLoader;

import java.io.File;

public class SplashAssetManager {

    private Context context;

    public SplashAssetManager(final Context context) {
        this.context = context;
    }

    /**
     * Screen pixel width over the config's design width, for example 1080 / 720 = 1.5. A width of
     * 0 gives infinity through double division.
     */
    public double getScaleFactor(final SplashScreenConfig config) {
        double screenWidth = context.getResources ().getDisplayMetrics ().widthPixels;
        double configWidth = config.getWidth ();
        return screenWidth / configWidth;
    }

    /**
     * The splash selects the cache folder; config is not read here.
     */
    public Bitmap loadImage(final SplashConfig splash, final SplashScreenConfig config, final String url, final ImageView imageView) {
        ImageLoader imageLoader = getCache ( splash );
        return imageLoader.displayImage ( url, imageView );
    }

    protected ImageLoader getCache(final SplashConfig splash) {
        File dir = new File ( context.getFilesDir (), "splash/" + splash.getVersion () );
        return new ImageLoader ( context, dir );
    }

    public File getCachedFile(final SplashConfig splash, final SplashScreenConfig config, final String url) {
        ImageLoader imageLoader = getCache ( splash );
        return imageLoader.getFile ( url );
    }

    /**
     * Children are deleted before the folder itself, because a directory must be empty before it
     * can be deleted.
     */
    protected void deleteRecursively(File file) {
        if ( file.isDirectory () )
        {
            for ( File child : file.listFiles () )
            {
                deleteRecursively ( child );
            }
        }
        file.delete ();
    }

    /**
     * Returns true only if at least one layer has a URL and every such layer is already cached.
     * Uncached image layers are preloaded with the scale factor and uncached video layers are
     * fetched through getFile. Any uncached layer makes the result false, so a first run returns
     * false and a run after the downloads returns true. Layers without a URL, such as progress
     * layers, are ignored. A config with no URL layers returns false.
     */
    public boolean prepareLayers(final SplashConfig splash, final SplashScreenConfig config) {
        boolean preparedAll = true;
        boolean atLeastOne = false;
        double scaleFactor = getScaleFactor ( config );
        ImageLoader imageLoader = getCache ( splash );
        if ( config != null ) {
            for ( SplashScreenLayer layer : config.getLayers () ) {
                if ( TextUtils.isEmpty ( layer.getUrl () ) ) {
                    continue;
                }

                if ( imageLoader.isCached ( layer.getUrl () ) ) {
                    atLeastOne = true;
                    continue;
                }

                if ( layer.getContentType () == LayerContentType.IMAGE ) {
                    imageLoader.preloadImage ( layer.getUrl (), scaleFactor, false, true, false, null );
                }
                else if ( layer.getContentType () == LayerContentType.VIDEO ) {
                    imageLoader.getFile ( layer.getUrl () );
                }

                atLeastOne = true;
                preparedAll = false;
            }
        }

        if ( !atLeastOne ) {
            preparedAll = false;
        }

        return preparedAll;
    }

    /**
     * Deletes every folder under the internal files "splash" dir not named after the current
     * version, compared ignoring case. A null splash deletes them all. listFiles returns null when
     * the folder is missing, and nothing happens then.
     */
    public void clearStaleCache(final SplashConfig splash) {
        final File cache = new File ( context.getFilesDir (), "splash" );
        File[] dirs = cache.listFiles ();
        if ( dirs != null ) {
            for ( File dir : dirs ) {
                String folderName = dir.getName ();
                if ( splash != null ) {
                    String versionName = Integer.toString ( splash.getVersion () );
                    if ( !folderName.equalsIgnoreCase ( versionName ) ) {
                        deleteRecursively ( dir );
                    }
                }
                else {
                    deleteRecursively ( dir );
                }
            }
        }
    }
}
