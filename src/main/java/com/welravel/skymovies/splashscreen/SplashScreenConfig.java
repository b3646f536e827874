/*
 * One design size of the splash as Gson reads it: width and height in pixels plus the ordered
 * layers drawn on it. Its ratio decides whether video layers are shown, and its width sets the
 * image scale factor.
 */
package com.welravel.skymovies.splashscreen;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

public class SplashScreenConfig {

    @SerializedName( "width" )
    private int width;

    @SerializedName( "height" )
    private int height;

    @SerializedName( "layers" )
    private SplashScreenLayer[] layers;

    public int getWidth () {
        return width;
    }

    /**
     * int product; for example, 720x1280 gives 921600.
     */
    public int getArea () {
        return width * height;
    }

    /**
     * For example, 720/1280 = 0.5625. A height of 0 gives infinity, or NaN if the width is also 0.
     */
    public double getAspectRatio () {
        return (double)width / (double)height;
    }

    public SplashScreenLayer[] getLayers () {
        return layers;
    }

    /**
     * Requires a non-empty array in which every layer has both a scale type and a content type,
     * the fields at which DynamicSplashView stops building.
     */
    public boolean hasValidLayers () {
        boolean valid = layers != null && layers.length > 0;
        if ( valid ) {
            for ( SplashScreenLayer layer : layers ) {
                if ( layer.getScaleType () == null || layer.getContentType () == null )
                {
                    valid = false;
                }
            }
        }
        return valid;
    }

    /**
     * Compares layers element by element with SplashScreenLayer.equals, then width and height.
     * hashCode uses the same three fields, so equal configs hash alike.
     */
    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass () != obj.getClass ()) {
            return false;
        }
        SplashScreenConfig other = (SplashScreenConfig) obj;
        if ( !Arrays.equals ( layers, other.layers ) ) {
            return false;
        }
        else if ( width != other.width ) {
            return false;
        }
        else if ( height != other.height ) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + Arrays.hashCode ( layers );
        result = prime * result + width;
        result = prime * result + height;
        return result;
    }
}
