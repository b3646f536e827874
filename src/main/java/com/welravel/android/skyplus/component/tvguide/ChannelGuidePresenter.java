/*
 * Holds the TV guide's channel data and selection state, and turns scrolling and user choices into
 * network requests and listener events. load() queues the guide request. A response whose context
 * is not a TimedItem is treated as the full guide: it rebuilds the channel array for the current
 * genre, starts a GuideSession and preloads logos. Listings responses that carry a TimedItem are
 * written into the matching ChannelItems. addChannel files each channel under a per-genre id list
 * and one shared id map, both emptied by reset(). eventDispatcher forwards data and image events,
 * while stateDispatcher announces genre and date changes.
 */
package com.welravel.android.skyplus.component.tvguide;

import android.graphics.Bitmap;

import com.welravel.android.skyplus.Genres;
import com.welravel.android.skyplus.SkyPlusSettings;
import com.welravel.android.skyplus.core.TimedItem;
import com.welravel.android.skyplus.shared.content.GuideDataSource;
import com.welravel.android.skyplus.shared.content.UrlBuilder;
import com.welravel.android.skyplus.shared.errors.ErrorHandler;
import com.welravel.android.skyplus.shared.items.ChannelItem;
import com.welravel.android.skyplus.shared.items.EventDetailItem;
import com.welravel.android.skyplus.shared.loaders.ChannelListingsLoader;
import com.welravel.android.skyplus.shared.loaders.GuideLoader;
import com.welravel.android.skyplus.shared.service.AppModel;
import com.welravel.android.skyplus.shared.service.DataService;
import com.welravel.android.skyplus.util.DateFormatter;
import com.welravel.android.skyplus.util.guide.GuideSession;
import com.network.DataEvent;
import com.network.DataEventListener;
import com.network.EventDispatcher;
import com.network.Request;
import com.network.RequestPolicy;
import com.network.RequestQueue;
import com.network.ResponseEvent;
import com.network.ResponseListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class ChannelGuidePresenter extends DataService implements ResponseListener, DataEventListener
{
    /**
     * Forwards listings results, image loader events and the DataEvent(4) sent when nothing needs
     * requesting, to listeners added with addEventListener.
     */
    private final EventDispatcher eventDispatcher;
    /**
     * Carries state events: a Date after changeDate, or an Integer genre id after setGenre or
     * refreshChannels.
     */
    private final EventDispatcher stateDispatcher;
    private final ChannelListingsLoader channelLoader;
    private final GuideLoader guideLoader;
    private final UrlBuilder imageUrls;
    private final GuideDataSource imageLoader;
    private final ErrorHandler errorHandler = new ErrorHandler();
    /**
     * Static, so the chosen day index is shared by every presenter instance; only selectDay sets
     * it.
     */
    private static int s_currentDayIndex;
    /**
     * Id of the selected channel; cycleChannel, refreshCurrentChannel, getEvent and getEventCount
     * locate it in the current genre through indexOfChannel.
     */
    private int channelId;
    /**
     * Index in Genres of the genre whose id is 12, or 0 when no genre has that id.
     */
    private final int defaultGenrePosition;
    /**
     * Mapping of genre IDs to Arraylist of channel Ids
     */
    private final HashMap<Integer, ArrayList<Integer>> channelIdsByGenre = new HashMap<Integer, ArrayList<Integer>>();
    /**
     * Map containing the channel objects by Integer for quick lookup
     */
    private final HashMap<Integer, ChannelItem> channelsById = new HashMap<Integer, ChannelItem>();
    /**
     * Ordered array of the channels valid for the currently selected genre
     */
    private ChannelItem[] channels;
    /**
     * Shared queue from the AppModel; the constructor registers the presenter on it so responses
     * arrive in onResponse.
     */
    private final RequestQueue dataEvents;
    // state event that has not been delivered yet
    private Object pendingEvent = null;

    private int scrollPosition = 0;
    private double scale = 0d;
    private final String[] dayLabels = new String[AppModel.DAY_COUNT];


    /**
     * Linear scan of Genres; the fallback of 0 makes a missing id look the same as a match at
     * position 0.
     */
    private int findDefaultGenreIndex()
    {
        for (int i = 0; i < Genres.getCount(); i++)
        {
            if (Genres.getId(i) == 12)
            {
                return i;
            }
        }

        return 0;
    }

    private ArrayList<Integer> getCurrentChannelIds()
    {
        return getChannelIds(getCurrentGenre());
    }

    /**
     * Rebuilds channels from the current genre's id list, so it must run after the genre is set.
     * Ids with no entry in channelsById leave null slots, which getChannelEvents and the release
     * loops tolerate.
     */
    private void updateChannels()
    {
        int length = getChannelCount();

        channels = new ChannelItem[length];
        for (int i = 0; i < length; i++)
        {
            int channelId = getCurrentChannelIds().get(i);

            channels[i] = channelsById.get(channelId);
        }
    }

    /**
     * Overwrites every slot of dayLabels in place from the AppModel dates; the second formatter
     * argument is 11 on tablets and 12 otherwise.
     */
    private void updateDayLabels()
    {
        Date[] dates = appModel.getDates();

        for (int i = 0; i < AppModel.DAY_COUNT; i++)
        {
            int size = SkyPlusSettings.isTablet ? 11 : 12;
            dayLabels[i] = DateFormatter.getInstance().format(dates[i], Integer.valueOf(size));
        }
    }

    // the event stays pending when the dispatcher returns false
    private void sendStateEvent(Object event)
    {
        // Only sendPendingEvent calls this, so a retried event is cleared as soon as one dispatch
        // succeeds.
        if (stateDispatcher.dispatch(new DataEvent(event)))
        {
            pendingEvent = null;
        }
        else
        {
            pendingEvent = event;
        }
    }

    // clears the listings of up to 10 channels on each side outside a 140 channel window around the index
    private void releaseDistantChannels(int index)
    {
        // Example with 300 channels and index 100: the window is 30..170, so channels 20..29 and
        // 170..179 are cleared and every other channel keeps its listings.
        int start = 0;
        int first = index - 70;
        int last = index + 70;

        if (channels != null)
        {
            int length = channels.length;

            // Near the top the window is pushed right: index 5 gives first -65 and last 75, then
            // first 0 and last 140, so only channels 140..149 are cleared.
            if (first < 0)
            {
                last += -first;
                first = 0;
            }

            // Near the end the window is pushed left and last becomes length, so the second loop
            // clears nothing. With 140 channels or fewer, first ends at or below 0 and last at
            // length, so nothing is cleared at all.
            if (last >= length)
            {
                first -= last - length;
                last = length;
            }

            if (last > first)
            {
                // Keeps the lower band from starting before index 0.
                int from = first - 10;
                if (from >= 0)
                {
                    start = from;
                }

                for (; start < first; start++)
                {
                    ChannelItem channel = channels[start];
                    if (channel != null)
                    {
                        channel.clearEvents();
                    }
                }

                // If the upper band would run past the array, length is left unchanged and the
                // band stops at the end.
                int to = last + 10;
                if (to <= length)
                {
                    length = to;
                }

                for (; last < length; last++)
                {
                    ChannelItem channel = channels[last];
                    if (channel != null)
                    {
                        channel.clearEvents();
                    }
                }
            }
        }
    }

    /**
     * Registers on the image loader and the request queue first. reset() must run before any genre
     * lookup so that every Genres id has an empty list for getChannelIds. The genre is set to 97
     * before the GuideLoader is built with the same AppModel.
     */
    public ChannelGuidePresenter(UrlBuilder p_imageUrls, GuideDataSource p_imageLoader, AppModel p_appModel)
    {
        super(p_appModel);

        imageUrls = p_imageUrls;
        imageLoader = p_imageLoader;

        appModel = p_appModel;

        imageLoader.addListener(this);

        dataEvents = appModel.getRequestQueue();
        //we get our network responses delivered here
        dataEvents.addListener(this);

        // keeps track of service event listeners
        eventDispatcher = new EventDispatcher();
        stateDispatcher = new EventDispatcher();

        channelLoader = new ChannelListingsLoader(this);

        reset();

        appModel.setCurrentGenre(97);
        guideLoader = new GuideLoader(this, appModel);
        defaultGenrePosition = findDefaultGenreIndex();
    }

    public UrlBuilder getImageUrls()
    {
        return imageUrls;
    }

    public ChannelItem getChannel(Integer channelId)
    {
        return channelsById.get(channelId);
    }

    /**
     * Throws IllegalArgumentException for ids that reset() did not register from Genres. The
     * returned list is the stored one, so a caller that changes it changes the genre's channels.
     */
    public ArrayList<Integer> getChannelIds(int genreId)
    {
        if (!channelIdsByGenre.containsKey(genreId))
        {
            throw new IllegalArgumentException("Attempting to get channels from invalid Genre ID");
        }

        return channelIdsByGenre.get(genreId);
    }

    public void setScale(double scale)
    {
        this.scale = scale;
    }

    /**
     * Collects the visible channels whose needsListings is true and marks each as requested so
     * later calls skip it. It then asks for all their listings for the selected date in one gzip
     * request; the TimedItem context carries the ids back to onResponse. When no channel needs
     * data, listeners get DataEvent(4) straight away. The loop stops at the end of the array, so a
     * window running past it is cut short.
     */
    public void requestChannelLogos(int firstVisibleChannel, int numVisibleChannels)
    {
        if (channels == null)
        {
            return;
        }

        int numChannels = channels.length;
        final TimedItem request = new TimedItem(appModel.getSelectedDate());

        for (int i = 0; i < numVisibleChannels && (firstVisibleChannel + i) < numChannels; i++)
        {
            ChannelItem channel = getChannelAt(firstVisibleChannel + i);
            Integer channelId = channel.id;

            if (channel.needsListings())
            {
                channel.markRequested();

                request.itemIds.add(channelId);
            }
        }

        if (request.itemIds.size() > 0)
        {
            String url = imageUrls.getListingsUrl(request.itemIds, appModel.getSelectedDate());
            Request req = new Request(url,
                    channelLoader, //listener
                    request, //context
                    "gzip");

            appModel.addRequest(this, req);
        }
        else
        {
        	DataEvent broadcastEvent = new DataEvent(4);

            eventDispatcher.dispatch(broadcastEvent);
        }
    }

    /**
     * Returns null only while channels has not been built; an index outside the array throws.
     */
    public ChannelItem getChannelAt(int firstVisibleChannel)
    {
        return channels != null ? channels[firstVisibleChannel] : null;
    }

    /**
     * Each read also frees listings far from index, so scrolling through rows keeps listings only
     * near the rows being read.
     */
    public ArrayList<EventDetailItem> getChannelEvents(int index)
    {
        releaseDistantChannels(index);

        ChannelItem channel = getChannelAt(index);

        return channel != null ? channel.getEvents() : null;
    }

    /**
     * Requires channelId to have been added through addChannel.
     */
    public void addChannelEvent(int channelId, EventDetailItem currentEvent, Date date)
    {
        channelsById.get(channelId).addEvent(date, currentEvent);
    }

    @Override
    public void onResponse(ResponseEvent responseEvent)
    {
        DataEvent volleyObject = responseEvent.getEvent();

        // A TimedItem context marks a listings reply from requestChannelLogos. Its ids say which
        // channels own the data, and ids not in channelsById are skipped.
        if (volleyObject.getContext() != null && volleyObject.getContext() instanceof TimedItem)
        {
            final TimedItem timedItems = (TimedItem) volleyObject.getContext();
            //if not null then we know we have a valid list of channel ids passed back
            if (timedItems.itemIds != null)
            {
                for (int i = 0; i < timedItems.itemIds.size(); i++)
                {
                    ChannelItem channel = channelsById.get(timedItems.itemIds.get(i));
                    if (channel != null)
                    {
                    	channel.setListings(timedItems.date, volleyObject.getData());
                    }
                }
               
                // Listeners are told once per reply, after every channel in it has been updated.
                eventDispatcher.dispatch(volleyObject);
            }
        }
        else
        {
        	// Any other reply, such as one for load()'s request with its Integer context, is taken
        	// as the full guide. It is stored as dataEvent, the channel array is rebuilt and
        	// announced, and a GuideSession is started. Logos are preloaded before listeners are
        	// notified.
        	dataEvent = volleyObject;

            refreshChannels();

            GuideSession session = new GuideSession(appModel.context);
            
            // The static GuideSession fields are filled after construction but before start().
            GuideSession.imageLoader = imageLoader;
            GuideSession.imageUrls = imageUrls;

            session.start();
            
            preloadChannelLogos();

            notifyListeners(dataEvent);
        }
    }

    @Override
    public void onDataEvent(DataEvent volleyObject)
    {
        eventDispatcher.dispatch(volleyObject);
    }

    public void addEventListener(DataEventListener listener)
    {
        eventDispatcher.addListener(listener);
    }

    /**
     * Listings are cleared because they belong to the previous date; state listeners then get a
     * DataEvent wrapping the new Date.
     */
    public void changeDate(Date newDate)
    {
        appModel.setSelectedDate(newDate);

        clearChannelListings();

        stateDispatcher.dispatch(new DataEvent(newDate));
    }

    public void updateChannelEvent(Date date, int channelId, int id)
    {
    	ChannelItem channel = channelsById.get(channelId);

        channel.updateEvent(date, id);
    }

    /**
     * Returns false and stores nothing for a genre id that reset() did not create. A channel added
     * to several genres is one shared entry in channelsById, replaced by the last call. Adding a
     * channel twice to the same genre lists its id twice.
     */
    public boolean addChannel(int genre, ChannelItem channel)
    {
        boolean result = false;

        if (channelIdsByGenre.containsKey((Integer) genre))
        {
            channelIdsByGenre.get((Integer) genre).add(channel.id);

            channelsById.put(channel.id, channel);

            result = true;
        }

        return result;
    }



    /**
     * The index is into the current genre's id list, not into channels.
     */
    public int getChannelIdAt(int index)
    {
        return getCurrentChannelIds().get(index);
    }

    /**
     * Queues a gzip request for the guide URL with guideLoader as listener, context 1001 and
     * policy RequestPolicy.create(4). Its Integer context is not a TimedItem, so onResponse treats
     * a response to it as the full guide.
     */
    @Override
    public void load()
    {
        super.load();

        String url = imageUrls.getGuideUrl();
        Request req = new Request(appModel,
                url,
                guideLoader, //Listener
                Integer.valueOf(1001), //context
                "gzip",
                true,
                true,
                "2");

        req.setPolicy(RequestPolicy.create(4));

        appModel.addRequest(this, req);
    }

    /**
     * Unlike requestChannelLogos, this moves a negative start up to 0. It then asks the image
     * loader for the logo of every channel in the window.
     */
    public void preloadLogos(int firstVisibleChannel, int numVisibleChannel)
    {
        if (channels == null)
        {
            return;
        }

        int numChannels = channels.length;

        if (firstVisibleChannel < 0)
        {
            firstVisibleChannel = 0;
        }

        for (int i = 0; i < numVisibleChannel && (firstVisibleChannel + i) < numChannels; i++)
        {
        	ChannelItem channel = channels[firstVisibleChannel + i];

            loadChannelLogo(channel.id);
        }
    }

    public void removeEventListener(DataEventListener listener)
    {
        eventDispatcher.removeListener(listener);
    }

    /**
     * Builds preload URLs for genre 97's channels in list order and hands them to the image loader
     * as one "channel_logos" batch; an empty genre gives an empty list.
     */
    protected void preloadChannelLogos()
    {
        ArrayList<Integer> channelArray = getChannelIds(97);

        int size = channelArray.size();
        ArrayList<String> urls = new ArrayList<String>(size);
        for (int i = 0; i < size; i++)
        {
            urls.add(imageUrls.getLogoPreloadUrl(String.valueOf(channelArray.get(i))));
        }

        imageLoader.preload("channel_logos", urls);
    }

    public void setGenre(int genreId)
    {
        // Only a real change clears listings, and the clearing has to come before setCurrentGenre
        // because clearChannelListings reads the current genre. The array is rebuilt and the genre
        // id announced even when the genre is unchanged.
        if (genreId != getCurrentGenre())
        {
            // clear the listings of the old genre
            clearChannelListings();
        }

        appModel.setCurrentGenre(genreId);

        updateChannels();


        stateDispatcher.dispatch(new DataEvent(new Integer(genreId)));
    }

    public void addStateListener(DataEventListener listener)
    {
        stateDispatcher.addListener(listener);
    }

    /**
     * The listener gets state events before those added earlier.
     */
    public void addStateListenerFirst(DataEventListener listener)
    {
        stateDispatcher.addListenerFirst(listener);
    }

    public ErrorHandler getErrorHandler()
    {
        return errorHandler;
    }

    /**
     * Throws, as getChannelIds does, if the current genre was never registered.
     */
    public int getChannelCount()
    {
        ArrayList<Integer> channelArray = getCurrentChannelIds();

        return channelArray.size();
    }



    public void selectDay(int nDayIndex)
    {
        // changeDate runs first with the date at that index; the static index is updated only
        // afterwards.
        changeDate(appModel.getDates()[nDayIndex]);
        s_currentDayIndex = nDayIndex;
    }



    public void removeStateListener(DataEventListener listener)
    {
        stateDispatcher.removeListener(listener);
    }


    public int getCurrentGenre()
    {
        return appModel.getCurrentGenre();
    }

    public void loadChannelLogo(int channelId)
    {
        // Uses the same URL and key strings as getChannelLogo, so both refer to the same cached
        // entry.
        String url = imageUrls.getChannelLogoUrl(Integer.toString(channelId));
        imageLoader.load(this, url, "channel_logos", "tvlisitngs");
    }


    public int getCurrentDayIndex()
    {
        return s_currentDayIndex;
    }

    public Date getSelectedDate()
    {
        return appModel.getSelectedDate();
    }


    public Bitmap getChannelLogo(int channelId)
    {
        String url = imageUrls.getChannelLogoUrl(Integer.toString(channelId));

        return imageLoader.getBitmap(url, "channel_logos", "tvlisitngs");
    }

    public Date getCurrentDate()
    {
        return appModel.getCurrentDate();
    }

    public String getChannelName(int channelId)
    {
    	ChannelItem channel = channelsById.get(channelId);

        if (channel == null)
        {
            return null;
        }

        return channel.getName();
    }

    public void refreshCurrentChannel()
    {
        // Requests listings for the selected channel only; if it is not in the current genre,
        // indexOfChannel yields 0 and the first channel is refreshed instead.
        requestChannelLogos(indexOfChannel(getChannelId()), 1);
    }

    /**
     * The Integer elements are unboxed for the comparison, so values are compared, not references.
     * A missing id returns 0, the same result as a match at the first position.
     */
    public int indexOfChannel(int channelId)
    {
    	ArrayList<Integer> currentChannels = getChannelIds(getCurrentGenre());

        for (int index = 0; index < currentChannels.size(); index++)
        {
            if (currentChannels.get(index) == channelId)
            {
                return index;
            }
        }

        return 0;
    }

    /**
     * Called after the guide response: rebuilds the array, then announces the current genre as an
     * Integer state event.
     */
    public void refreshChannels()
    {
    	updateChannels();
    	
    	stateDispatcher.dispatch(new DataEvent(new Integer(getCurrentGenre())));
    }

    public int getChannelNumber(int channelId)
    {
    	ChannelItem channel = channelsById.get(channelId);

        if (channel == null)
        {
            return 0;
        }

        return channel.getNumber();
    }

    /**
     * Gives every Genres id an empty list, which getChannelIds, addChannel and
     * clearChannelListings rely on, and drops all channels. Setting channels to null makes
     * requestChannelLogos and preloadLogos do nothing, and getChannelAt return null, until
     * updateChannels runs.
     */
    @Override
    public void reset()
    {
        super.reset();

        channelIdsByGenre.clear();

        int len = Genres.getCount();
        for (int index = 0; index < len; index++)
        {
            ArrayList<Integer> genrechannels = new ArrayList<Integer>();

            channelIdsByGenre.put(Genres.getId(index), genrechannels);
        }

        channelsById.clear();

        channels = null;
    }

    public int cycleGenre(int inc)
    {
    	int currentGenreIndex = 0;
    	int genreCount = Genres.getCount();

	    // If the current genre is not in Genres, index 0 is the base.
	    for (int i = 0; i < genreCount; i++)
	    {
	    	if (Genres.getId(i) == getCurrentGenre())
	    	{
	    		currentGenreIndex = i;
	    		
	    		break;
	    	}
	    }

	    // Negative steps are raised by whole genre counts first. With 5 genres, a step of -1 from
	    // index 0 becomes 4 and lands on the last genre; a step of 1 from index 4 wraps to 0.
	    while (inc < 0)
	    {
	    	inc += Genres.getCount();
	    }

	    setGenre(Genres.getId((currentGenreIndex + inc) % genreCount));

	    return Genres.getId((currentGenreIndex + inc) % genreCount);
    }

    // send a pending event to listeners
    public void sendPendingEvent()
    {
        if (pendingEvent != null)
        {
            sendStateEvent(pendingEvent);
        }
    }

    public int cycleChannel(int inc)
    {
        // An id missing from the genre counts as index 0. Example with 10 channels: from index 9,
        // inc 1 gives (9+1)%10 = 0, the first channel; inc -1 becomes 9 and moves back one. Only
        // the selected id changes; no listings are requested.
        int currentChannelIndex = indexOfChannel(getChannelId());

        if (getChannelCount() == 0)
        {
            return getChannelId();
        }

        while (inc < 0)
        {
            inc += getChannelCount();
        }

        int channelId = getCurrentChannelIds().get((currentChannelIndex + inc) % getChannelCount());
        setChannelId(channelId);
        return channelId;
    }

    public void clearChannelListings()
    {
        // Clears the events of every channel listed under the current genre and skips ids with no
        // stored channel; channels of other genres keep their events unless they share an entry.
        ArrayList<Integer> ids = channelIdsByGenre.get(getCurrentGenre());

        int size = ids.size();

        for (int i = 0; i < size; i++)
        {
            int channelId = ids.get(i);
            ChannelItem channel = channelsById.get(channelId);

            // clear the channel's listings
            if (channel != null)
            {
                channel.clearEvents();
            }
        }
    }

    public int getChannelId()
    {
        return channelId;
    }

    public void setChannelId(int channelId)
    {
        this.channelId = channelId;
    }

    public int getScrollPosition()
    {
        return scrollPosition;
    }

    public void setScrollPosition(int scrollPosition)
    {
        this.scrollPosition = scrollPosition;
    }

    public double getScale()
    {
        return scale;
    }

    public EventDetailItem getEvent(int eventPosition)
    {
        // Requires the selected channel's listings to be loaded and eventPosition to be inside
        // them. Reading them also releases far channels' listings.
        int channelIndex = indexOfChannel(getChannelId());
        ArrayList<EventDetailItem> events = getChannelEvents(channelIndex);
        return events.get(eventPosition);
    }

    public int getEventCount()
    {
        int channelIndex = indexOfChannel(getChannelId());
        ArrayList<EventDetailItem> events = getChannelEvents(channelIndex);
        // Missing listings count as zero events.
        return events == null ? 0 : events.size();
    }

    public void restoreGenre()
    {
        // Reads the saved "currentgenre" value with a default of 97, and switches only when it
        // differs, so an unchanged genre keeps its listings.
        int targetGenre = appModel.getInt("currentgenre", 97);

        if (targetGenre != appModel.getCurrentGenre())
        {
            setGenre(targetGenre);
        }

    }

    public String[] getDayLabels()
    {
        // Labels are rebuilt on every call into the same array, so a result a caller got earlier
        // changes too.
        updateDayLabels();
        return dayLabels;
    }
    
    
}
