/*
 * Hosts the now/next list. onCreateView wires the view, the adapter and the data provider
 * together; the view subscribes to the provider on resume and unsubscribes on pause. Row taps and
 * grid-button taps are reported to the host activity through the callback obtained in
 * onActivityCreated. Connectivity changes show or hide the unavailable banner. On reconnect it
 * either clears the cache and redraws, or requests a refresh; the refresh's onRefresh sets
 * needsRefresh and scrolls to the current channel.
 */
package com.welravel.android.skyplus.component.tvguide.nownext;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.welravel.android.core.RefreshHelper;
import com.welravel.android.core.RefreshListener;
import com.welravel.android.core.Bootstrap;
import com.welravel.android.skyplus.ConnectivityFragment;
import com.welravel.android.skyplus.R;
import com.welravel.android.skyplus.component.tvguide.ChannelGuidePresenter;
import com.welravel.android.skyplus.core.GuideServices;

public class NowNextFragment extends ConnectivityFragment implements AdapterView.OnItemClickListener, RefreshListener {

    private ListView listView;
    private Button gridButton;
    private View unavailableView;

    private NowNextDataProvider nowNextData;
    /**
     * This field is package-private and read by GridButtonClickListener. It stays null until
     * onActivityCreated runs.
     */
    NowNextCallback listener;
    
    private NowNextLaterView nowNextView;
    ChannelGuidePresenter guide;

    private NowNextAdapter adapter;

    protected GuideServices serviceFactory;

    /**
     * Set once a refresh has been delivered. It decides whether a reconnect rebuilds the data
     * directly or requests a refresh first.
     */
    private boolean needsRefresh;
    private final View.OnClickListener gridClickListener = new GridButtonClickListener(this);
    private final View.OnClickListener channelClickListener = new ChannelLogoClickListener(this);    

    public static NowNextFragment newInstance() {
        return new NowNextFragment();
    }

    @Override
    public void onRefresh() {
        // After the first refresh, a reconnect clears the cache and redraws instead of requesting
        // another refresh.
        needsRefresh = true;
        nowNextView.scrollToNowChannel();
    }
    
    @Override
    public void onConnectionChanged(boolean connected) {
        super.onConnectionChanged(connected);
        if(connected) {
            if(needsRefresh) {
                // Clearing first makes the redraw's prefetch request every visible channel again.
                nowNextData.clearCache();
                nowNextView.refresh();
            } else {
                RefreshHelper.requestRefresh(getActivity(), this);
            }
            unavailableView.setVisibility(View.GONE);
        } else {
            unavailableView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Throws ClassCastException if the host activity does not implement NowNextCallback.
        listener = (NowNextCallback)getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup v = (ViewGroup) inflater.inflate(R.layout.now_next_layout, null);

        serviceFactory = Bootstrap.getInstance().getServices(getActivity());
        guide = serviceFactory.getTvGuide();

        listView = (ListView) v.findViewById(android.R.id.list);
        listView.setOnItemClickListener(this);

        unavailableView = v.findViewById(R.id.network_unavailable);
        
        gridButton = (Button)v.findViewById(R.id.gridButton);
        gridButton.setOnClickListener(gridClickListener);
        
        nowNextData = serviceFactory.getNowNext();

        nowNextView = (NowNextLaterView)v.findViewById(R.id.now_next_view);
        adapter = new NowNextAdapter(nowNextData, getActivity(), nowNextView, channelClickListener);
        // The adapter must be set before setData, because setData rebinds through the adapter and
        // throws if none is set.
        nowNextView.setAdapter(adapter);
        nowNextView.setData(guide, nowNextData);

        return v;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int offset, long id) {
        // The list position is turned into a channel id; the guide then scrolls to that channel
        // and the activity is told.
        final int channelId = nowNextData.getChannelId(offset);

        nowNextData.scrollToChannel(channelId);
        listener.onChannelSelected(channelId, guide.getChannelName(channelId));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the provider from notifying the view while paused; onResume subscribes it again.
        nowNextData.unsubscribe(nowNextView);
    }

    @Override
    public void onResume()
    {
        super.onResume();

        if (isNetworkConnected()) {
            unavailableView.setVisibility(View.GONE);
        } else {
            unavailableView.setVisibility(View.VISIBLE);
        }

        // The view subscribes before refresh so that responses to the refresh's prefetch reach it.
        nowNextData.subscribe(nowNextView);
        nowNextView.refresh();

        if (listener != null) {
            listener.onResumeRefresh();
        }
        RefreshHelper.requestRefresh(getActivity(), this);        
    }

}
