package com.welravel.sps.client;

/**
 * Rating of the content about to be played, from the least to the most restricted. Each key is
 * the rating text the parental-control service stores (as in SpsAssetRating).
 */
public enum SpsPinLevel {
    UNIVERSAL("U"),
    PARENTAL_GUIDANCE("PG"),
    TWELVE("12"),
    FIFTEEN("15"),
    EIGHTEEN("18"),
    R_EIGHTEEN("R18");

    private final String key;

    SpsPinLevel(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    /**
     * The level whose key is the given rating text, or null for none.
     */
    public static SpsPinLevel fromKey(String key) {
        for (SpsPinLevel level : values()) {
            if (level.key.equals(key)) {
                return level;
            }
        }
        return null;
    }
}
