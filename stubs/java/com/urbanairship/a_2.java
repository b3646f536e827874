/*
 * Stand-in for the push SDK's config options (obfuscated com.urbanairship.a_2, the name the app
 * uses): app keys and secrets a-d, sender id h, development flag l.
 */
package com.urbanairship;

public class a_2 {

    public String a;
    public String b;
    public String c;
    public String d;
    public String h;
    public boolean l;
}
