package com.welravel.skymovies.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welravel.skymovies.R;
import com.welravel.skymovies.config.ConfigUrl;
import com.welravel.skymovies.config.SkyMoviesConfigModel;
import com.welravel.skymovies.media.loginstreaming.StreamingApplication;
import com.welravel.skymovies.model.StringPair;

import java.util.ArrayList;
import java.util.List;

/**
 * The info screen's pages: FAQ, privacy, and terms and conditions, each a pair of title (key) and
 * the page URL (value) from the loaded config, then the account list and the app info. Pages without
 * a URL in the config are left out; the account list and the app info have no URL: their value is the
 * action that opens them (IntentRouter).
 */
public class SettingsListAdapter extends BaseAdapter {

    private final Context context;
    private final List<StringPair> items = new ArrayList<>();

    public SettingsListAdapter(Context context) {
        this.context = context;
        SkyMoviesConfigModel config = StreamingApplication.getConfigModel();
        ConfigUrl urls = config == null ? null : config.configUrl;
        if (urls != null) {
            add(R.string.settings_faq_title, urls.settingsFaqUrl);
            add(R.string.settings_privacy_title, urls.settingsPrivacyUrl);
            add(R.string.settings_terms_and_conditions_title, urls.settingsTermsAndConditionsUrl);
        }
        items.add(new StringPair(context.getString(R.string.sky_account_title), "com.welravel.skymovies.ACTION_SKY_ACCOUNT"));
        items.add(new StringPair(context.getString(R.string.settings_app_info_title), "com.welravel.skymovies.ACTION_APP_INFO"));
    }

    private void add(int title, String url) {
        if (url != null && url.length() > 0) {
            items.add(new StringPair(context.getString(title), url));
        }
    }

    public StringPair getSettingsItem(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getSettingsItem(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_sky_account_listitem, parent, false);
        ((TextView) row.findViewById(R.id.settings_listitem_textview)).setText(items.get(position).key);
        row.findViewById(R.id.settings_listitem_description).setVisibility(View.GONE);
        return row;
    }
}
