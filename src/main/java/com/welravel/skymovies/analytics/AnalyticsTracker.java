/*
 * Builds analytics hits and sends them through one AppMeasurement instance. The fields of that
 * instance act as shared state between calls. The constructor picks the report suite from the
 * production flag and sets the fixed properties once. Each public track method fills the per-hit
 * variables, sends with track(), trackLink() or the MediaTracker's track(), and then calls
 * clearVariables so those values are not sent again with the next hit. Page-style hits turn an
 * event name and a section path into a slash path; the page name, channel, campaign and hierarchy
 * variables all derive from it, and login state is read from the application before every send.
 */
package com.welravel.skymovies.analytics;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.welravel.skymovies.SkyApplication;
import com.welravel.skymovies.media.loginstreaming.model2.LoginDetails;
import com.omniture.AppMeasurement;

public class AnalyticsTracker {

    private Context context;
    /**
     * Shared by all hits. A variable left set here is sent with every later track call until
     * something resets it.
     */
    private AppMeasurement measurement;
    /**
     * Wraps the same measurement object, so page variables set in trackVideo go out with the media
     * hit.
     */
    private MediaTracker mediaTracker;

    private String account;

    private static final String TRACKING_SERVER = "metrics.analytics.example";
    private static final String TRACKING_SERVER_SECURE = "smetrics.analytics.example";
    private static final String CURRENCY_CODE = "GBP";

    public static final String EVENT_SCREEN_VIEW = "event16";
    public static final String EVENT_BACK_TO_APP = "event31";
    public static final String EVENT_EXIT = "event34";
    protected static final String EVENT_USER_FOLLOWED_SUGGEST = "event3";
    protected static final String EVENT_SHARE_REQUEST = "event33";

    /**
     * Names the variables the library should include with link hits. trackCustomLink fills events,
     * eVar55, eVar13, eVar19, eVar20 and eVar24 before sending, and prop50 comes from
     * setCustomVariable.
     */
    private static final String LINK_TRACK_VARS_STRING = "events,prop50,eVar55,eVar13,eVar19,eVar20,eVar24";

    public AnalyticsTracker(Context context, boolean isProduction) {

        this.context = context;


        if (isProduction) {
            account = "REPORT_SUITE_ID";
        } else {
            account = "REPORT_SUITE_ID_DEV";
        }

        // The cast requires the application context to be a SkyApplication; any other application
        // class throws ClassCastException here.
        measurement = new AppMeasurement((SkyApplication) context.getApplicationContext());
        mediaTracker = new MediaTracker(measurement);

        // clearVariables never resets the values set here, so they go out with every hit.
        configureMeasurement();
    }

    private void configureMeasurement() {

        // general properties
        measurement.account = account;
        measurement.trackingServer = TRACKING_SERVER;
        measurement.trackingServerSecure = TRACKING_SERVER_SECURE;
        measurement.visitorNamespace = "VISITOR_NAMESPACE";
        measurement.currencyCode = CURRENCY_CODE;
        measurement.trackOffline = false;

        measurement.debugTracking = false;

        measurement.linkLeaveQueryString = true;

        measurement.linkTrackVars = LINK_TRACK_VARS_STRING;

        setAppVersion();

        setServer();

        setOsVersion();

        setSiteSection();

        setPlatform();

        setDeviceModel();
    }

    /**
     * Tracks a page view. The page path is built from eventName and sectionPath
     * and used for the page name, channel and hierarchy variables; the page
     * variables are cleared afterwards.
     */
    public void trackPage(String pageName, PageSection pageSection, String referrer, String eventName, String[] sectionPath) {

        // overall page properties
        setCategory(pageSection.getLabel());
        setReferrer(referrer);
        // events is normally null here after the previous clearVariables, so it starts as the page
        // view label alone.
        addEvent(EventType.PAGE_VIEW);

        // build up page path and pass it on to the module
        String path = buildPagePath(eventName, sectionPath);
        // For example, pageName "tv grid" with path "movies/now next" gives eVar19 "movies/now
        // next/section home" and page name "site/portal/entertainment/movies/now next/section
        // home".
        setPageContext(pageName, path, pageSection);
        setPagePath(path);
        // Must come after setPagePath, because the campaign is read back from the channel it sets.
        // Here that gives "site/portal/entertainment/movies/now next/tv grid".
        setCampaign(getChannel() + "/" + pageName);

        flushTracking();
        clearVariables();
    }

    /**
     * Sends a link hit rather than a page view, with the same page context as trackPage. It sets
     * no referrer or page view event, and the events passed in replace anything already queued.
     */
    public void trackCustomLink(String events, PageSection pageSection, String actionDetail, String eventName, String[] sectionPath) {

        // overall page properties
        setCategory(pageSection.getLabel());

        // build up page path and pass it on to the module
        String path = buildPagePath(eventName, sectionPath);
        setPageContext(actionDetail, path, pageSection);
        setPagePath(path);
        setCampaign(getChannel() + "/" + actionDetail);

        // The path becomes the link name. linkTrackEvents is set to the same events string so they
        // are sent with the link hit.
        trackLinkEvents(null, events, path, LinkType.CUSTOM );
        clearVariables();
    }

    /**
     * Sends no separate page hit. The page variables and combined events go out with the single
     * track call inside sendVideoData, so events "event21" becomes "event1, event21".
     */
    public void trackVideo(String events, String searchQuery, String referrer, int startOffset, String eventName, String[] sectionPath){

        // overall page properties
        updateLoginState();
        setCategory(PageSection.VIDEO.getLabel());
        setReferrer(referrer);
        setSubSection(searchQuery);
        addEvent(EventType.PAGE_VIEW);
        appendEvents(events);


        // build up page path and pass it on to the module
        String path = buildPagePath(eventName, sectionPath);
        String actionDetail = searchQuery;
        setPageContext(actionDetail, path, PageSection.VIDEO);
        setPagePath(path);
        setCampaign(getChannel() + "/" + actionDetail);

        mediaTracker.setVideoName(searchQuery);
        mediaTracker.setStartOffset(startOffset);
        mediaTracker.setDuration(1000);
        // A fixed duration of 1000 ms and one segment at 0 ms give a media string with a length of
        // 1 second and the segment S0.
        mediaTracker.recordSegment(0);
        mediaTracker.sendVideoData();
        // Also nulls the pev3 that sendVideoData left set, so it is not repeated on later hits.
        clearVariables();
    }

    public void trackSearch(String uuid, SearchType searchType, String searchQuery, String eventName, String[] sectionPath) {

        // overall page properties
        setCategory(PageSection.SEARCH.getLabel());
        addEvent(EventType.SEARCH);

        // build up page path and pass it on to the module
        String path = buildPagePath(eventName, sectionPath);
        setPageContext(searchQuery, path, PageSection.SEARCH);
        setPagePath(path);

        // The uuid goes to eVar1 and prop1, and the search type label to eVar31 and prop12. Both
        // are cleared right after the send.
        setUserIds(uuid, searchType.getLabel());
        flushTracking();
        clearVariables();
    }

    /**
     * Sends only the given events along with login state and whatever is still set on the
     * measurement object. No page variables are filled here.
     */
    public void trackEvent(String eventString) {
        measurement.events = eventString;
        flushTracking();
        clearVariables();
    }

    public void trackAction(String eventString, String actionDetail) {
        measurement.events = eventString;
        // The action detail goes to prop3 and eVar13.
        setActionDetail(actionDetail);
        flushTracking();
        clearVariables();
    }

    /**
     * Values persist until the next clearVariables. Callers therefore set this just before a track
     * call so it goes out with that hit.
     */
    public void setCustomVariable(String prop, String value) {
        measurement.prop50 = prop;
        measurement.eVar50 = value;
    }

    public void trackEventWithQuery(String eventId, String searchQuery, String searchType) {
        measurement.events = eventId;
        updateLoginState();
        // Both parts must be non-null to be sent. For example, "jaws" and "exact" give eVar2 and
        // prop2 "jaws_exact".
        setSearchQuery(searchQuery, searchType);
        flushTracking();
        clearVariables();
    }

    public void trackSubsectionEvent(String eventLabel, String subsection) {
        measurement.events = eventLabel;
        updateLoginState();
        setSubSection(subsection);
        flushTracking();
        clearVariables();
    }

    /**
     * eVar11 is always set, to loggedin or notloggedin. eVar40 separates users by whether the
     * login details hold a session token, and eVar41 is always nulled.
     */
    private void updateLoginState() {
        LoginDetails details = null;
        details = ((SkyApplication) context.getApplicationContext()).getLoginDetails();
        if (details != null) {
            measurement.eVar11 = "loggedin";
            measurement.eVar40 = details.hasSessionToken() ? "wholesale_user" : "direct_user";
            measurement.eVar41 = null;
        } else {
            measurement.eVar11 = "notloggedin";
            measurement.eVar40 = null;
            measurement.eVar41 = null;
        }
    }

    private void flushTracking() {
        updateLoginState();
        measurement.track();
    }

    /**
     * Resets only the per-hit variables listed here. The fixed properties and the page name,
     * channel and hierarchy variables are not touched.
     */
    private void clearVariables() {
        setCategory(null);
        setUserIds(null, null);
        setCampaign(null);
        setSubSection(null);
        setCustomVariable(null, null);
        setSearchQuery(null, null);
        measurement.events = null;
        measurement.linkTrackEvents = null;
        measurement.pev3 = null;
        measurement.eVar40 = null;
        measurement.eVar41 = null;
    }

    private void appendEvents(String newEvents) {

        // TextUtils.isEmpty treats both null and "" as empty. Otherwise the labels are joined with
        // ", ", so "event1" plus "event21, event64" gives "event1, event21, event64".
        if (TextUtils.isEmpty(measurement.events)) {
            measurement.events = newEvents;
        } else {
            measurement.events += ", " + newEvents;
        }
    }


    private void addEvent(EventType eventType) {

        if (TextUtils.isEmpty(measurement.events)) {
            measurement.events = eventType.getLabel();
        } else {
            measurement.events += ", " + eventType.getLabel();
        }
    }

    private void trackLinkEvents(String eventName, String linkedEvents, String details, LinkType linkType) {
        updateLoginState();
        // This overwrites events, so any label queued earlier by addEvent is dropped from the link
        // hit.
        measurement.events = linkedEvents;
        measurement.linkTrackEvents = linkedEvents;
        measurement.trackLink(eventName, linkType.getLabel(), details);
    }

    private String buildPagePath(String eventName, String[] sectionPath) {

        // For example, "movies" with {"guide", "search"} gives "movies/guide/search", and a null
        // sectionPath gives just "movies".
        StringBuilder fullPath = new StringBuilder(eventName);
        if (sectionPath != null) {
            for (String section : sectionPath) {
                fullPath.append("/" + section);
            }
        }
        return fullPath.toString();
    }

    //    Generic Management of Variables

    private void setServer() {
        measurement.server = "com.example.movies.android";
    }

    private void setAppVersion() {
        try {
            // If the package lookup fails, prop11 is left unset and the exception is only printed.
            measurement.prop11 = Integer.toString(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void setOsVersion() {
        measurement.prop10 = Integer.toString(Build.VERSION.SDK_INT);
    }

    private void setSiteSection() {
        measurement.prop23 = getBasePath();
        measurement.eVar14 = getBasePath();
    }

    private void setCampaign(String campaign) {
        measurement.prop55 = campaign;
        measurement.eVar55 = campaign;
    }

    private void setCategory(String category) {
        measurement.eVar20 = category;
        measurement.prop20 = category;
    }

    private void setSubSection(String subSection) {
        measurement.eVar28 = subSection;
        measurement.prop26 = subSection;
    }

    private void setSearchQuery(String query, String type) {
        // If either part is null, both variables are cleared.
        if (query == null || type == null) {
            measurement.eVar2 = null;
            measurement.prop2 = null;
        } else {
            measurement.eVar2 = query + "_" + type;
            measurement.prop2 = query + "_" + type;
        }
    }

    private void setActionDetail(String actionDetail) {
        measurement.prop3 = actionDetail;
        measurement.eVar13 = actionDetail;
    }

    private void setPlatform() {
        measurement.prop24 = "mobile android app";
    }

    private void setSectionGroup(String sectionGroup) {
        measurement.prop25 = sectionGroup;
        measurement.eVar26 = sectionGroup;
    }

    private void setPageBrand(String pageBrand) {
        measurement.eVar29 = pageBrand;
        measurement.prop27 = pageBrand;
    }

    private void setContentType(String contentType) {
        measurement.eVar30 = contentType;
        measurement.prop31 = contentType;
    }

    private void setHierarchyLevel2(String hierarchyLevel2) {
        measurement.hier2 = hierarchyLevel2;
    }

    private void setPageName(String pageSection, String pageName) {
        measurement.eVar19 = pageSection;
        measurement.pageName = pageName;
    }

    private void setPageContext(String actionDetail, String path, PageSection pageSection) {

        // The page name is prefixed with the base path and both values end with the section label.
        // For example, path "movies/guide" with HOME gives
        // "site/portal/entertainment/movies/guide/section home".
        String pageName = getBasePath() + "/" + path + "/" + pageSection.getLabel();
        String pageSect = path + "/" + pageSection.getLabel();
        setPageName(pageSect, pageName);
        setActionDetail(actionDetail);
    }

    private void setPagePath(String path) {
        setChannel(getBasePath() + "/" + path);
        // Splitting on "/" means any slash inside a section or event name adds a hierarchy level.
        setHierarchy(path.split("/"));
    }

    /**
     * "movies/guide/search" gives hier0 ".../movies", hier1 ".../movies/guide" and hier2
     * ".../movies/guide/search". A single level makes all three equal, and levels beyond the third
     * are ignored.
     */
    private void setHierarchy(String[] level) {
        String hier0 = getBasePath() + "/" + level[0];
        String hier1 = hier0;
        String hier2 = hier0;

        if (level.length > 1) {
            hier1 += "/" + level[1];
            hier2 = hier1;
        }

        if (level.length > 2) {
            hier2 += "/" + level[2];
        }

        setSectionGroup(hier0);
        setPageBrand(hier1);
        setContentType(hier2);
        setHierarchyLevel2(hier2);
    }

    private String getChannel() {
        return measurement.channel;
    }

    private void setChannel(String channel) {
        measurement.channel = channel;
        measurement.eVar24 = channel;
    }

    private void setReferrer(String referrer) {
        measurement.eVar15 = referrer;
        measurement.prop21 = referrer;
    }

    //    User Management of Variables

    private void setUserIds(String uuid, String type) {
        measurement.eVar1 = uuid;
        measurement.prop1 = uuid;
        measurement.eVar31 = type;
        measurement.prop12 = type;
    }

    private void setDeviceModel() {
        measurement.prop75 = Build.MODEL;
    }

    private String getBasePath(){
        return "site/portal/entertainment";
    }

}
