package com.welravel.skymovies.fonts;

/**
 * The fonts shipped in the assets, looked up by the id that layouts give in font_style and that
 * SkyApplication.getTypeface caches by.
 */
public enum FontProvider {
    MEDIUM(2, "fonts/Sky_med.ttf");

    private final int id;
    private final String assetPath;

    FontProvider(int id, String assetPath) {
        this.id = id;
        this.assetPath = assetPath;
    }

    /**
     * An id without a font of its own gets the medium font, the only one the app ships.
     */
    public static FontProvider get(int id) {
        for (FontProvider font : values()) {
            if (font.id == id) {
                return font;
            }
        }
        return MEDIUM;
    }

    public String getAssetPath() {
        return assetPath;
    }
}
