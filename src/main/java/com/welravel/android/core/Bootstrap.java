package com.welravel.android.core;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.android.volley.toolbox.Volley;
import com.welravel.android.skyplus.R;
import com.welravel.android.skyplus.SkyPlusSettings;
import com.welravel.android.skyplus.core.GuideServices;
import com.welravel.android.skyplus.shared.display.ProportionDimensionService;

/**
 * Finds the guide's services, building them once for the application, and holds the grid's
 * shared scale: pixels per minute and hour, and the channel side bar bitmap.
 */
public class Bootstrap {
    public static double pixelsPerMinute;
    public static double hourWidth;
    public static double hourHeight;
    public static Bitmap channelBar;

    private static Bootstrap instance;
    private GuideServices services;
    private Context servicesContext;

    public static synchronized Bootstrap getInstance() {
        if (instance == null) {
            instance = new Bootstrap();
        }
        return instance;
    }

    /**
     * One GuideServices per application.
     */
    public synchronized GuideServices getServices(Activity activity) {
        Context context = activity.getApplicationContext();
        if (services == null || servicesContext != context) {
            services = new GuideServices(context, Volley.newRequestQueue(context), true);
            servicesContext = context;
        }
        return services;
    }

    /**
     * The screen proportions of the built services, or null before they exist.
     */
    public static ProportionDimensionService getDimensions() {
        GuideServices built = getInstance().services;
        return built == null ? null : built.getDataSource();
    }

    /**
     * Tablets (smallest width 600 dp or more) get 4 dp per minute and their own side bar, phones 3.
     */
    public static void initialize(Context context) {
        Resources resources = context.getResources();
        SkyPlusSettings.isTablet = resources.getConfiguration().smallestScreenWidthDp >= 600;
        float density = resources.getDisplayMetrics().density;
        pixelsPerMinute = density * (SkyPlusSettings.isTablet ? 4 : 3);
        hourWidth = pixelsPerMinute * 60.0;
        hourHeight = hourWidth;
        channelBar = BitmapFactory.decodeResource(resources,
                SkyPlusSettings.isTablet ? R.drawable.tab_side_channel_bar : R.drawable.side_channel_bar);
    }
}
