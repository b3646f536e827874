/*
 * Checks SessionManager's stored session: a fresh manager reads back what another one stored, the
 * signed-in flags follow it, the application restores it through storeAuthToken, and clearing
 * removes it from both. A user stored with a null token counts as no session.
 */
package com.welravel.skymovies.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.welravel.skymovies.SkyApplication;
import com.welravel.skymovies.media.loginstreaming.model2.LoginDetails;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SessionManagerTest {

    private final SkyApplication app = (SkyApplication) RuntimeEnvironment.getApplication();

    @Test
    public void storesReadsBackRestoresAndClearsASession() {
        SessionManager sessions = new SessionManager(app);
        assertNull(sessions.getValidSession());
        assertFalse(sessions.isSignedIn());

        sessions.storeCredentials("alice", "standin-oauth-token-alice");
        // A second manager reads the session, so the value comes from what was stored rather than
        // from the first instance.
        LoginDetails session = new SessionManager(app).getValidSession();
        assertEquals("alice", session.userId);
        assertEquals("standin-oauth-token-alice", session.tokenId);
        assertTrue(sessions.isSignedIn());
        assertFalse(sessions.isWholesaleUser());
        assertFalse(sessions.isBlocked());

        // the start restores the stored login into the application
        app.storeAuthToken();
        assertEquals("alice", app.getLoginDetails().userId);

        sessions.clearSession();
        assertNull(sessions.getValidSession());
        assertFalse(sessions.isSignedIn());
        assertNull(app.getLoginDetails());
    }

    @Test
    public void credentialsWithoutTokenAreNoSession() {
        SessionManager sessions = new SessionManager(app);
        // A null token on its own makes getValidSession return null.
        sessions.storeCredentials("bob", null);
        assertNull(sessions.getValidSession());
        assertFalse(sessions.isSignedIn());
    }
}
