package com.welravel.android.skyplus.shared.repository;

import com.base.DataObserver;
import com.network.DataEvent;
import com.network.DataEventListener;
import com.network.Request;
import com.network.ResponseEvent;
import com.network.ResponseListener;
import com.network.ResponseParser;
import com.welravel.android.skyplus.SkyPlusSettings;
import com.welravel.android.skyplus.shared.data.DataSource;
import com.welravel.android.skyplus.shared.service.DataService;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Starts the guide: fetches the guide service configuration from SkyPlusSettings.tvGuideConfigUrl,
 * stores it for the Repository, then has every observer load. Without a network it starts from
 * the configuration stored by an earlier run. Once every observer that reports its data (a
 * DataService) has answered its load, whatever the outcome, it is ready, and callers waiting for it
 * are run.
 */
public class SyncManager implements ResponseListener, ResponseParser, DataEventListener {
    private final DataSource dataSource;
    private final DataObserver[] observers;
    private final ArrayList<Runnable> waiting = new ArrayList<Runnable>();
    private boolean ready;
    private boolean started;
    private int pendingLoads;

    public SyncManager(DataSource dataSource, DataObserver[] observers) {
        this.dataSource = dataSource;
        this.observers = observers;
        for (DataObserver observer : observers) {
            if (observer instanceof DataService) {
                ((DataService) observer).addUpdateListener(this);
            }
        }
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Runs onReady now when the guide is ready, else once it is. A start that fails drops the
     * waiting callers; a later call starts again.
     */
    public void start(Runnable onReady) {
        if (ready) {
            if (onReady != null) {
                onReady.run();
            }
            return;
        }
        if (onReady != null) {
            waiting.add(onReady);
        }
        if (started) {
            return;
        }
        started = true;
        String url = SkyPlusSettings.tvGuideConfigUrl;
        if (url == null) {
            finish(dataSource.getString(Repository.SERVICE_CONFIG, null) != null);
            return;
        }
        Request request = new Request(dataSource, url, this, "serviceConfig", "gzip", true, true, null);
        dataSource.addRequest(this, request);
    }

    /**
     * Checks that the configuration names the guide URL and stores it.
     */
    @Override
    public Object parse(String body, Object context) throws Exception {
        JSONObject config = new JSONObject(body);
        if (!config.has("guideUrl")) {
            throw new IllegalArgumentException("guide service configuration without guideUrl");
        }
        dataSource.putString(Repository.SERVICE_CONFIG, body);
        return body;
    }

    @Override
    public void onResponse(ResponseEvent responseEvent) {
        DataEvent event = responseEvent.getEvent();
        boolean configured = event.getStatus() == DataEvent.STATUS_OK
                || dataSource.getString(Repository.SERVICE_CONFIG, null) != null;
        finish(configured);
    }

    private void finish(boolean configured) {
        if (!configured) {
            started = false;
            waiting.clear();
            return;
        }
        pendingLoads = 0;
        for (DataObserver observer : observers) {
            if (observer instanceof DataService) {
                pendingLoads++;
            }
        }
        for (DataObserver observer : observers) {
            observer.load();
        }
        if (pendingLoads == 0) {
            loaded();
        }
    }

    /**
     * An observer answered a load: the start's, or a later reload once ready (not counted).
     */
    @Override
    public void onDataEvent(DataEvent event) {
        if (started && !ready && --pendingLoads == 0) {
            loaded();
        }
    }

    private void loaded() {
        started = false;
        ready = true;
        ArrayList<Runnable> callers = new ArrayList<Runnable>(waiting);
        waiting.clear();
        for (Runnable caller : callers) {
            caller.run();
        }
    }
}
