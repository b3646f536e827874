/*
 * Chooses the splash view to show: the desired splash config, the last config saved in
 * SharedPreferences, or a default view. resolveSplashView validates a config, picks the
 * best-fitting screen config with SplashConfigComparator and asks the asset manager to prepare its
 * layers. It also records newer versions as the last splash. dismissSplash runs the same path and
 * discards the view it gets. setAssetManager must be called before resolving, since the asset
 * manager is used without a null check.
 */
package com.welravel.skymovies.splashscreen;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class SplashScreenProvider {
    private Context context;
    private SplashAssetManager assetManager;

    public SplashScreenProvider(Context context) {
        this.context = context;
    }

    protected int getScreenArea() {
        return context.getResources().getDisplayMetrics().widthPixels * context.getResources().getDisplayMetrics().heightPixels;
    }

    public SplashView getSplashView(SplashConfig splashConfig) {
        return resolveSplashView(splashConfig, false);
    }

    protected SplashView createSplashView(SplashConfig splash, SplashScreenConfig config, SplashAssetManager assetManager) {
        DynamicSplashView view = new DynamicSplashView(context, null);
        view.setSplash(splash);
        view.setSplashConfig(config);
        view.setSplashAssetManager(assetManager);
        return view;
    }

    /**
     * Only the desired config's validity decides the path. When it is invalid, the saved config is
     * never tried and the default view is returned. When it is valid but its layers cannot be
     * prepared, the saved config is the fallback. useDefaultOnly only suppresses cache clearing.
     */
    protected SplashView resolveSplashView(SplashConfig desiredConfig, boolean useDefaultOnly) {
        SplashConfig lastConfig = loadLastSplash();

        // First attempt: Use desired config if valid
        if (hasValidSplashes(desiredConfig)) {
            SplashScreenConfig splashScreenConfig = pickBestSplash(desiredConfig);
            if (splashScreenConfig != null && assetManager.prepareLayers(desiredConfig, splashScreenConfig)) {
                // Saves only when nothing is stored or the version is strictly higher, so
                // resolving the same version again neither rewrites preferences nor clears the
                // cache.
                if (lastConfig == null || desiredConfig.getVersion() > lastConfig.getVersion()) {
                    if (!useDefaultOnly) {
                        assetManager.clearStaleCache(desiredConfig);
                    }
                    saveLastSplash(desiredConfig);
                }
                return createSplashView(desiredConfig, splashScreenConfig, assetManager);
            } else if (hasValidSplashes(lastConfig)) {
                // Second attempt: Fall back to lastConfig if desiredConfig assets failed
                SplashScreenConfig lastSplashScreenConfig = pickBestSplash(lastConfig);
                if (lastSplashScreenConfig != null && assetManager.prepareLayers(lastConfig, lastSplashScreenConfig)) {
                    return createSplashView(lastConfig, lastSplashScreenConfig, assetManager);
                }
            }
        } else {
            desiredConfig = null; // Ensure desiredConfig is treated as invalid
        }

        // desiredConfig is null here only when it was invalid. In that case the stored config is
        // erased, but the cache is cleared only if nothing was stored when this call began.
        if (desiredConfig == null && lastConfig != null) {
            saveLastSplash(null); // Clear last config if current config is invalid
        }

        // Final fallback: Clear cache and use default splash
        if (desiredConfig == null && lastConfig == null && !useDefaultOnly) {
            assetManager.clearStaleCache(null);
        }

        return createDefaultView();
    }

    public void setAssetManager(SplashAssetManager assetManager) {
        this.assetManager = assetManager;
    }
    protected double getAspectRatio() {
        // Casting before the division keeps the fraction, so 1080 by 1920 gives 0.5625 rather than
        // 0.
        return (double) context.getResources().getDisplayMetrics().widthPixels / context.getResources().getDisplayMetrics().heightPixels;
    }

    public void dismissSplash(SplashConfig splashConfig) {
        resolveSplashView(splashConfig, true);
    }

    protected SplashView createDefaultView() {
        return new DefaultSplashView(context, null);
    }

    protected boolean hasValidSplashes(SplashConfig splashConfig) {
        // A config with no screen configs, or with any screen config whose hasValidLayers is
        // false, counts as invalid as a whole.
        boolean hasValidSplashes = splashConfig != null && splashConfig.getConfigs() != null && splashConfig.getConfigs().size() > 0;

        // every screen config must have valid layers
        if (hasValidSplashes) {
            for (Iterator<SplashScreenConfig> iterator = splashConfig.getConfigs().iterator(); iterator.hasNext(); ) {
                if (!iterator.next().hasValidLayers()) {
                    hasValidSplashes = false;
                    break;
                }
            }
        }

        return hasValidSplashes;
    }

    protected SplashConfig loadLastSplash() {
        String configJson = context.getSharedPreferences("SkyMovies", Context.MODE_PRIVATE).getString("lastSplash", null);
        // When the key is absent the string is null and Gson returns null, which callers treat as
        // no saved splash.
        return new Gson().fromJson(configJson, SplashConfig.class);
    }

    protected SplashScreenConfig pickBestSplash(SplashConfig splashConfig) {
        double aspectRatio = this.getAspectRatio();
        // The tolerance is floored to two decimals like the comparator's distances, so 0.059
        // becomes 0.05.
        double ratioTolerance = BigDecimal.valueOf(splashConfig.getAspectRatioTolerance()).setScale(2, RoundingMode.FLOOR).doubleValue();
        int screenArea = this.getScreenArea();
        List<SplashScreenConfig> configs = splashConfig.getConfigs();
        Collections.sort(configs, new SplashConfigComparator(this, aspectRatio, ratioTolerance, screenArea));
        return splashConfig.getConfigs().size() > 0 ? splashConfig.getConfigs().get(0) : null;
    }

    protected void saveLastSplash(SplashConfig splashConfig) {
        SharedPreferences.Editor editor = context.getSharedPreferences("SkyMovies", Context.MODE_PRIVATE).edit();
        Gson gson = new Gson();
        String jsonString = gson.toJson(splashConfig, SplashConfig.class);
        editor.putString("lastSplash", jsonString);
        editor.commit();
    }
}
