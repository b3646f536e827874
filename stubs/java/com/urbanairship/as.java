/*
 * Stand-in for the push SDK's ready callback (obfuscated com.urbanairship.as, the name the app
 * implements): a(ap) runs once take-off is done.
 */
package com.urbanairship;

public interface as {

    void a(ap airship);
}
