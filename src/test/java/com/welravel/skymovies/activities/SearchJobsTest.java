/*
 * Exercises the search screen, starting from the home screen. Tests open it from the menu or with
 * a search intent, enter text, read the result list as a user would, and tap rows by their text.
 * Results come in sections headed Movie Titles, Actors and Directors, each with a placeholder row
 * when empty. results flattens each visible row into one string, so a whole section can be
 * compared in order. Tapping a header or placeholder must leave the search screen on top, while
 * tapping a film or person opens the movie screen. Two tests change data first: one sets a partner
 * login on the application, the other adds a film to the server's state.
 */
package com.welravel.skymovies.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.welravel.skymovies.R;
import com.welravel.skymovies.SkyApplication;
import com.welravel.skymovies.media.loginstreaming.model2.LoginDetails;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The search jobs, each run from the start: home screen, the menu's search, typing into
 * the field, reading the Films/Actors/Directors sections and tapping a row.
 */
public class SearchJobsTest extends StartProgram {

    static void openSearch() {
        shadowOf(top()).clickMenuItem(R.id.menu_search);
        // runUntil rather than a single step, because the search screen may take more than one
        // loop to reach the top.
        runUntil("the search screen", () -> top() instanceof SearchActivity);
    }

    /** The user types the text into the search field, one key at a time. */
    static void type(String text) {
        EditText field = top().findViewById(R.id.text);
        for (char c : text.toCharArray()) {
            // Appending one character at a time fires the field's text listeners once per key; a
            // single setText would fire them once.
            field.append(String.valueOf(c));
        }
        // One step after the last key lets the search for the full text finish.
        step();
    }

    static ListView list() {
        return top().findViewById(R.id.list);
    }

    /** The rows of the results list as the user reads them (a row's texts joined by a space). */
    static List<String> results() {
        List<String> rows = new ArrayList<>();
        // Only rows laid out in the list are read, so results scrolled out of view are missing
        // from the answer.
        for (int i = 0; i < list().getChildCount(); i++) {
            List<String> texts = new ArrayList<>();
            texts(list().getChildAt(i), texts);
            // Rows with no visible text are dropped rather than added as empty strings.
            if (!texts.isEmpty()) {
                // A row's texts are joined in view order, e.g. a name and its count read Tom Reed
                // 2 movies.
                rows.add(String.join(" ", texts));
            }
        }
        return rows;
    }

    private static void texts(View view, List<String> texts) {
        // A view that is not visible hides its whole subtree, so the recursion stops here.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The user taps the row whose name reads so. */
    static void tap(String name) {
        ListView list = list();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Result rows hold their name in text1; a row without it that is itself a TextView is
            // taken as a section header, and any other row is skipped.
            TextView text = list.getChildAt(i).findViewById(R.id.text1);
            if (text == null && list.getChildAt(i) instanceof TextView) {
                text = (TextView) list.getChildAt(i); // a section header
            }
            if (text != null && text.getText().toString().equals(name)) {
                // Child indices start at the first visible row, so the adapter position adds
                // getFirstVisiblePosition; the click passes the adapter's id for that position.
                int position = list.getFirstVisiblePosition() + i;
                list.performItemClick(list.getChildAt(i), position, list.getItemIdAtPosition(position));
                step();
                return;
            }
        }
        // Fails with the current rows, so the message shows what was listed instead.
        fail(name + " is not listed: " + results());
    }

    /**
     * What a query with no match shows: each section header followed by its placeholder.
     */
    static final List<String> NOTHING_FOUND = Arrays.asList("Movie Titles", "No films found", "Actors",
            "No actors found", "Directors", "No directors found");

    @Test
    public void partOfATitleListsFilmsAndTapOpensTheCard() {
        startToHome();
        openSearch();
        type("long ha");
        assertEquals(Arrays.asList("Movie Titles", "The Long Harbour", "Actors", "No actors found",
                "Directors", "No directors found"), results());
        // the headers and the placeholder below the films open nothing
        tap("Actors");
        tap("No actors found");
        tap("Directors");
        assertTrue(top() instanceof SearchActivity);
        tap("The Long Harbour");
        // The card counts as ready once it shows a certificate; it must then show the title, the
        // running time and 1/1.
        runUntil("the card", () -> top() instanceof MovieActivity && shown(top()).contains("Cert: 12"));
        assertTrue(shown(top()).toString(), shown(top()).containsAll(Arrays.asList("1/1", "The Long Harbour", "110 min")));
    }

    @Test
    public void partOfANameListsPeopleAndTapOpensTheirFilms() {
        startToHome();
        openSearch();
        type("reed");
        assertEquals(Arrays.asList("Movie Titles", "No films found", "Actors", "Tom Reed 2 movies",
                "Directors", "No directors found"), results());
        tap("Tom Reed");
        runUntil("Tom Reed's films", () -> top() instanceof MovieActivity && shown(top()).contains("Paper Kites"));
        assertTrue(shown(top()).toString(), shown(top()).contains("The Long Harbour"));

        openSearch();
        type("e");
        List<String> rows = results();
        assertEquals(rows.toString(), Arrays.asList("Actors", "Joe Park 1 movie", "Tom Reed 2 movies", "Directors",
                "Lena Voss 2 movies", "Ravi Dean 1 movie"), rows.subList(rows.indexOf("Actors"), rows.size()));
        tap("Directors");
        assertTrue(top() instanceof SearchActivity);
        tap("Lena Voss");
        runUntil("Lena Voss's films", () -> top() instanceof MovieActivity && shown(top()).contains("Northern Line"));
        assertTrue(shown(top()).toString(), shown(top()).contains("The Long Harbour"));
        // The director's films include The Long Harbour but not Paper Kites.
        assertFalse(shown(top()).toString(), shown(top()).contains("Paper Kites"));
    }

    @Test
    public void searchIntentFromAScreenListsItsQuery() {
        startToHome();
        // The search intent carries its text in SearchManager.QUERY, and the search screen must
        // run it without any typing.
        top().startActivity(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "long ha"));
        runUntil("the search screen", () -> top() instanceof SearchActivity);
        assertTrue(results().toString(), results().contains("The Long Harbour"));
    }

    @Test
    public void noMatchSaysNothingFoundAndClearEmptiesTheField() {
        startToHome();
        openSearch();
        // An empty field lists no rows, not even the section headers.
        assertEquals(Arrays.asList(), results());
        type("zzq");
        assertEquals(NOTHING_FOUND, results());
        // taps on the placeholders open nothing
        tap("No films found");
        tap("No actors found");
        assertTrue(top() instanceof SearchActivity);

        EditText field = top().findViewById(R.id.text);
        // The touch lands two pixels inside the right padding edge, at half height; only
        // ACTION_DOWN is sent, so the field must clear on the down event alone.
        float x = field.getWidth() - field.getPaddingRight() - 2;
        field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, field.getHeight() / 2f, 0));
        step();
        assertEquals("", field.getText().toString());
        // Clearing the text also empties the result list.
        assertEquals(Arrays.asList(), results());
    }

    @Test
    public void suppressedFilmsAreNotListedForAPartnerUser() {
        startToHome();
        openSearch();
        type("e");
        // Before the partner login, Paper Kites is listed for this query.
        assertTrue(results().toString(), results().contains("Paper Kites"));

        // a signed-in customer of the wholesale provider partner1 (the session's sessionToken, which
        // the sign-in does not fill yet), whose rules remove the Family category
        LoginDetails login = new LoginDetails();
        login.userId = "carol";
        login.sessionToken = "partner1";
        ((SkyApplication) app()).setLoginDetails(login);
        EditText field = top().findViewById(R.id.text);
        field.setText("");
        type("e");
        List<String> rows = results();
        // The rows between the first header and Actors are the film titles; for the partner there
        // are exactly these two.
        assertEquals(rows.toString(), Arrays.asList("The Long Harbour", "Northern Line"),
                rows.subList(1, rows.indexOf("Actors")));
        assertFalse(rows.toString(), rows.contains("Paper Kites"));
        field.setText("");
        type("reed");
        // Actor counts shrink too: with one film hidden, the actor shows 1 movie instead of 2.
        assertTrue(results().toString(), results().contains("Tom Reed 1 movie"));
    }

    @Test
    public void titleLinkNamingAnActorWordStaysATitleSearch() throws Exception {
        // a film whose title holds "actor": its link ...://movies/<title> opens its card, not an actor search
        server().state.put("catalogue/films/m300", "{\"sum\":\"c2\",\"title\":\"The Benefactor\"}");
        startToHome();
        // The link's path is the film's title itself, which must still open the card rather than a
        // search.
        launch(new Intent(Intent.ACTION_VIEW, Uri.parse("com.welravel.skymovies://movies/The Benefactor")));
        runUntil("the card", () -> top() instanceof MovieActivity && shown(top()).contains("Cert: 15"));
        assertTrue(shown(top()).toString(), shown(top()).containsAll(Arrays.asList("1/1", "The Benefactor")));
    }
}
