/*
 * Gson model of one splash layer: an asset URL, a position given as posX and posY percentages, a
 * scale type and a content type. DynamicSplashView picks the kind of child from the content type
 * and the placement from the scale type, and SplashAssetManager fetches the URL. Enum values are
 * read by constant name. A missing value leaves the field null, which DynamicSplashView treats as
 * the end of the usable layers.
 */
package com.welravel.skymovies.splashscreen;

import com.google.gson.annotations.SerializedName;

/**
 * Deals with a single layer definition.
 */
public class SplashScreenLayer {

    public static enum LayerContentType {
        IMAGE,
        VIDEO, PROGRESS_BAR, PROGRESS_MESSAGE;
    }

    public static enum ScaleType
    {
        ORIGINAL,
        FILL_SCREEN;
    }

    @SerializedName( "url" )
    private String url;

    /**
     * Percentage applied to both the parent and the layer width: 0 puts the layer at the left
     * edge, 100 at the right, and 50 centers it. posY works the same way vertically.
     */
    @SerializedName( "posX" )
    private float posX;

    @SerializedName( "posY" )
    private float posY;

    @SerializedName( "scaleType" )
    private SplashScreenLayer.ScaleType scaleType;

    @SerializedName( "contentType" )
    private LayerContentType contentType;

    public String getUrl() {
        return url;
    }

    public float getPosX() {
        return posX;
    }

    public float getPosY() {
        return posY;
    }

    public ScaleType getScaleType () {
        return scaleType;
    }

    public LayerContentType getContentType () {
        return contentType;
    }

    /**
     * Compares posX, posY, scaleType and url; contentType is not compared. Floats are compared
     * with floatToIntBits, so NaN equals NaN while 0.0 and -0.0 differ. hashCode uses the same
     * four fields.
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
        SplashScreenLayer other = (SplashScreenLayer) obj;
        if (Float.floatToIntBits ( posX ) != Float.floatToIntBits ( other.posX )) {
            return false;
        }
        else if (Float.floatToIntBits ( posY ) != Float.floatToIntBits ( other.posY )) {
            return false;
        }
        else if (scaleType != other.scaleType) {
            return false;
        }
        else if (url == null) {
            if (other.url != null) {
                return false;
            }
        }
        else if (!url.equals ( other.url )) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + Float.floatToIntBits ( posX );
        result = prime * result + Float.floatToIntBits ( posY );
        result = prime * result + ( ( scaleType == null ) ? 0 : scaleType.hashCode () );
        result = prime * result + ( ( url == null ) ? 0 : url.hashCode () );
        return result;
    }

}
