/*
 * Immutable name-value pair for an HTTP header. Equality and hashing use both name and value,
 * while ordering compares names only, which SpsHeaderBuilder uses to sort headers before signing.
 */
package com.welravel.sps.network.header;

/** SpsHttpHeader allows constructing of a header object
 */
public class SpsHttpHeader implements Comparable<SpsHttpHeader> {

    private final String mName;
    private final String mValue;

    public SpsHttpHeader(final String name, final String value) {
        this.mName = name;
        this.mValue = value;
    }

    /**
     * Combines the name and value hashes with the usual multiplier of 31, with a null field
     * counting as 0, which keeps it consistent with equals.
     */
    @Override
    public int hashCode() {

        final int prime = 31;
        int result = 1;
        result = prime * result + ((mName == null) ? 0 : mName.hashCode());
        result = prime * result + ((mValue == null) ? 0 : mValue.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        SpsHttpHeader other = (SpsHttpHeader) obj;
        if (mName == null) {
            if (other.mName != null)
                return false;
        } else if (!mName.equals(other.mName))
            return false;
        if (mValue == null) {
            if (other.mValue != null)
                return false;
        } else if (!mValue.equals(other.mValue))
            return false;
        return true;
    }

    public String getName() {
        return mName;
    }

    public String getValue() {
        return mValue;
    }

    /**
     * Uses String's case-sensitive lexicographic order on names, so x-skyott-agent sorts before
     * x-skyott-country. Two headers with the same name but different values compare as 0 yet are
     * not equal.
     */
    @Override
    public int compareTo(SpsHttpHeader another) {
        return mName.compareTo(another.mName);
    }
}
