/*
 * Holds a signed-in user's identifiers, tokens, HD flag and territory list, read by Gson, with
 * @SerializedName mapping the JSON keys onto these fields. It is Java-serializable.
 */
package com.welravel.skymovies.media.loginstreaming.model2;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class LoginDetails implements Serializable {

    public String userId;

    @SerializedName("profileid")
    public String profileId;

    @SerializedName("tokenid")
    public String tokenId;

    public String sessionToken;

    /**
     * The skySSO and just cookies that remote record sends; both must be set for a record request.
     */
    public String skySsoToken;

    public String justToken;

    @SerializedName("hasHD")
    public Boolean hasHd;

    @SerializedName("territories")
    public List<String> territories;

    public void addDefaultTerritories () {

        // Replaces any existing list, rather than adding to it, with these five territory codes in
        // this order.
        territories = new ArrayList<>();
        territories.add("GB");
        territories.add("IE");
        territories.add("IM");
        territories.add("JE");
        territories.add("GG");
    }

    /**
     * Only null counts as missing, so an empty string is treated as a present session token.
     */
    public boolean isSessionTokenMissing () {
        return sessionToken == null;
    }

    public boolean hasSessionToken () {
        return sessionToken != null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The exact-class check means an instance of a subclass never equals an instance of this
        // class.
        if (o == null || getClass() != o.getClass()) return false;

        LoginDetails that = (LoginDetails) o;

        // Compares userId, sessionToken, profileId, tokenId, hasHd and territories null-safely,
        // and ignores skySsoToken and justToken. Territory lists are equal only when they hold the
        // same codes in the same order.
        if (userId != null ? !userId.equals(that.userId) : that.userId != null) return false;
        if (sessionToken != null ? !sessionToken.equals(that.sessionToken) : that.sessionToken != null)
            return false;
        if (profileId != null ? !profileId.equals(that.profileId) : that.profileId != null)
            return false;
        if (tokenId != null ? !tokenId.equals(that.tokenId) : that.tokenId != null) return false;
        if (!Objects.equals(hasHd, that.hasHd)) return false;
        return !(territories != null ? !territories.equals(that.territories) : that.territories != null);
    }

    @Override
    public int hashCode() {
        // Uses only four of the fields that equals compares, so equal objects still get equal
        // hashes. With all four null, the result is 31, then 961, 29791 and 923521.
        int result = 31 + (userId != null ? userId.hashCode() : 0);
        result = 31 * result + (sessionToken != null ? sessionToken.hashCode() : 0);
        result = 31 * result + (profileId != null ? profileId.hashCode() : 0);
        result = 31 * result + (tokenId != null ? tokenId.hashCode() : 0);
        return result;
    }
}
