/*
 * Turns app-level actions into AnalyticsTracker calls; every page, link, search and video hit is
 * sent under the event name movies with a fixed or module-derived section path. It owns one
 * AnalyticsTracker built with the production flag from AppConfig. It also keeps the time of the
 * last session check to decide when a session-start page hit is due. Where a method sets the
 * custom variable first, that value goes out with the trackPage hit that follows and is cleared by
 * it.
 */
package com.welravel.skymovies.analytics;

import android.content.Context;

import com.welravel.skymovies.AppConfig;

import java.util.Date;

public class MovieTracker {
    private AnalyticsTracker tracker;
    private Date lastActivity;

    public MovieTracker(Context context){
        tracker = new AnalyticsTracker(context, AppConfig.isProd);
        // Starts 30 minutes after the epoch, so the first trackSessionStart always sees more than
        // 30 minutes elapsed and sends a hit.
        lastActivity = new Date(30 * 60 * 1000);
    }

    public void trackSessionStart(){
        Date now = new Date();
        // a new session starts after 30 minutes without activity
        if(now.after(new Date(lastActivity.getTime() + 30 * 60 * 1000))){
            // A call 31 minutes after the previous one sends; a call after 29 minutes does not.
            // Each call moves lastActivity to now whether or not it sent, so regular calls keep
            // the session open.
            tracker.trackPage("event28", PageSection.HOME, "session started", "movies", new String[]{"guide"});
        }
        lastActivity = now;
    }

    public void trackFavouriteAdded(String favouriteName) {
        // The favourite name is sent as the subsection, in eVar28 and prop26.
        tracker.trackSubsectionEvent("event67", favouriteName);
    }

    public void trackSearch(String query, GuideType guideType) {
        tracker.setCustomVariable(query, query);
        // The query goes out in prop50 and eVar50 and also serves as the page name, under path
        // movies/category.
        tracker.trackPage(query, PageSection.HOME, null, "movies", new String[]{"category"});
    }

    public void trackVideoStart(String guideLabel, String cuid, ModuleType moduleType) {
        // guideLabel becomes the video name and cuid is passed as the referrer. The three events
        // are appended after the page view event.
        tracker.trackVideo("event21, event64, event76", guideLabel, cuid, 0, "movies", new String[]{moduleType.getLabel()});
    }

    public void trackVideoPlay(String searchQuery, String cuid, ModuleType module, ModuleType moduleType) {
        tracker.trackVideo("event21, event76", searchQuery, cuid, 0, "movies", new String[]{module.getLabel(), moduleType.getLabel()});
    }

    public void trackMovieCard(String contentId, ModuleType source, ModuleType eventName) {
        tracker.setCustomVariable("card", null);
        // Sends "card" in prop50 with eVar50 null, and a page name built from contentId under
        // movies/<source>/<eventName>.
        tracker.trackPage(contentId, PageSection.MATCH_DETAIL, null, "movies", new String[]{source.getLabel(), eventName.getLabel()});
    }

    public void trackSearch(String contentId, String searchQuery) {
        tracker.trackSearch(contentId, SearchType.EXACT, searchQuery, "movies", new String[]{"search", "detail"});

    }

    public void trackCrossPromotion() {
        tracker.trackPage("cross promotion", PageSection.HOME, null, "movies", new String[]{"guide", "cross promotion"});
    }

    public void trackChannelListing(String channelName) {
        tracker.trackPage("channel listing", PageSection.HOME, channelName, "movies", new String[]{"now next"});
    }

    public void trackSearchDetail(String contentId, String searchQuery) {
        tracker.trackSearch(contentId, SearchType.EXACT, searchQuery, "movies", new String[]{"search", "detail"});
        // Sends two separate hits: a search hit first, then a page hit under movies/guide/search.
        tracker.trackPage(searchQuery, PageSection.MATCH_DETAIL, null, "movies", new String[]{"guide", "search"});
    }

    public void trackCardDetail(String contentId, ModuleType source, ModuleType eventName) {
        tracker.setCustomVariable("card detail", null);
        tracker.trackPage(contentId, PageSection.MATCH_DETAIL, null, "movies", new String[]{source.getLabel(), eventName.getLabel()});
    }

    public void trackNowNext() {
        // A null section path leaves the path as "movies", so all three hierarchy levels equal
        // site/portal/entertainment/movies.
        tracker.trackPage("now next", PageSection.HOME, null, "movies", null);
    }

    public void trackSubscription(String custom_variable) {
        tracker.trackAction("event32", custom_variable);
    }

    public void trackUserEvent(String contentId, String searchQuery) {
        // contentId and searchQuery fill the query and type slots, giving eVar2
        // "contentId_searchQuery" when both are non-null.
        tracker.trackEventWithQuery(AnalyticsTracker.EVENT_USER_FOLLOWED_SUGGEST, contentId, searchQuery);
    }

    public void trackMatchInfo(String subsection, ModuleType source, ModuleType exit) {
        // Sent as a custom link hit, so the subsection text becomes the action detail and appears
        // in the campaign.
        tracker.trackCustomLink("event29", PageSection.MATCH_INFO, subsection, "movies", new String[]{source.getLabel(), exit.getLabel()});
    }

    public void trackTvGrid() {
        tracker.trackPage("tv grid", PageSection.HOME, null, "movies", new String[]{"now next"});
    }

    public void trackShareAction(String subsection) {
        tracker.trackAction(AnalyticsTracker.EVENT_SHARE_REQUEST, subsection);
    }

    public void trackMatchAction(String subsection, ModuleType source, ModuleType eventName) {
        tracker.trackCustomLink("event30", PageSection.MATCH_INFO, subsection, "movies", new String[]{source.getLabel(), eventName.getLabel()});
    }

    public void trackScreenView() {
        tracker.trackEvent(AnalyticsTracker.EVENT_SCREEN_VIEW);
    }

    public void trackVideoDetails(String subsection, ModuleType source, ModuleType eventName) {
        tracker.trackCustomLink("event71", PageSection.VIDEO_DETAILS, subsection, "movies", new String[]{source.getLabel(), eventName.getLabel()});
    }

    public void trackBackgroundEvent() {
        tracker.trackEvent(AnalyticsTracker.EVENT_BACK_TO_APP);
    }

    public void trackTrailerView(String contentId, ModuleType source, ModuleType eventName) {
        // The video name is "Trailer/" plus the content id, and no referrer is sent.
        tracker.trackVideo("event21", "Trailer/" + contentId, null, 0, "movies", new String[]{source.getLabel(), eventName.getLabel()});
    }

    public void trackExitEvent() {
        tracker.trackEvent(AnalyticsTracker.EVENT_EXIT);
    }

    /**
     * Shortlist changes and remote record requests go out as match actions, with the action and
     * the title as the subsection, e.g. "shortlist added/Heat".
     */
    public void trackShortlistAdded(String title, ModuleType source, ModuleType eventName) {
        trackMatchAction("shortlist added/" + title, source, eventName);
    }

    public void trackShortlistRemoved(String title, ModuleType source, ModuleType eventName) {
        trackMatchAction("shortlist removed/" + title, source, eventName);
    }

    public void trackRemoteRecord(String title, ModuleType source, ModuleType eventName) {
        trackMatchAction("remote record/" + title, source, eventName);
    }

    /**
     * A film or channel opened from a link outside the app; the link kind is the referrer.
     */
    public void trackMovieDeepLink(String movieTitle) {
        tracker.trackPage(movieTitle, PageSection.MATCH_DETAIL, "deep link", "movies", new String[]{"deep link", "movie"});
    }

    public void trackChannelDeepLink(String channel) {
        tracker.trackPage(channel, PageSection.HOME, "deep link", "movies", new String[]{"deep link", "channel"});
    }
}
