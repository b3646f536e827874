/*
 * Orders splash screen configs by fit to the device screen, so that SplashScreenProvider can sort
 * them and take the first. Aspect-ratio distance decides first, and pixel-area distance breaks
 * ties.
 */
package com.welravel.skymovies.splashscreen;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Comparator;

class SplashConfigComparator implements Comparator {
    final SplashScreenProvider owner;

    final double aspectRatio;
    final double ratioTolerance;
    final int screenArea;

    SplashConfigComparator(SplashScreenProvider owner, double aspectRatio, double ratioTolerance, int screenArea) {
        this.owner = owner;
        this.aspectRatio = aspectRatio;
        this.ratioTolerance = ratioTolerance;
        this.screenArea = screenArea;
    }

    public int compareByRatio(SplashScreenConfig o1, SplashScreenConfig o2) {
        // Distance is 1 minus the smaller ratio over the larger one. Screen 2.0 against config 1.5
        // gives 0.25, and against 1.0 gives 0.5. Flooring to two decimals below lets near-equal
        // distances tie.
        double ratio1 = 1.0D - Math.min(this.aspectRatio, o1.getAspectRatio()) / Math.max(this.aspectRatio, o1.getAspectRatio());
        double ratio2 = 1.0D - Math.min(this.aspectRatio, o2.getAspectRatio()) / Math.max(this.aspectRatio, o2.getAspectRatio());
        ratio1 = BigDecimal.valueOf(ratio1).setScale(2, RoundingMode.FLOOR).doubleValue();
        ratio2 = BigDecimal.valueOf(ratio2).setScale(2, RoundingMode.FLOOR).doubleValue();
        int res = 0;
        if(ratioTolerance > 0.0D) {
            // with a tolerance set, ratios inside it count as equal
            if(ratio1 <= ratioTolerance && ratio2 <= ratioTolerance) {
            } else {
                res = Double.compare(ratio1, ratio2);
            }
        } else {
            // no tolerance we want best ratio fit
            res = Double.compare(ratio1, ratio2);
        }

        // ratios equal at tolerance / best find so compare area and use closest
        if( res == 0 ) {
            // The closer pixel count sorts first. For a 2,000,000-pixel screen, areas 1,800,000
            // and 2,100,000 give 200,000 and 100,000, so the second wins.
            int area1 = Math.abs(screenArea - o1.getArea());
            int area2 = Math.abs(screenArea - o2.getArea());
            res = area1 - area2;
        }

        return res;
    }

    @Override
    public int compare(Object o1, Object o2) {
        return this.compareByRatio((SplashScreenConfig)o1, (SplashScreenConfig)o2);
    }
}
