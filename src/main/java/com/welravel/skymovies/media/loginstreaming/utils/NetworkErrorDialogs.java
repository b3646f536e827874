/*
 * Builds and shows the app's error and warning AlertDialogs from a context whose application
 * context must be a StreamingApplication. Each public method builds its dialog and shows it at
 * once; most then log an "error" event carrying the message text through the application. The
 * create* methods also return the visible dialog. They finish the given activity, when it is not
 * null, on Cancel or on a back-press cancel. The show* methods return nothing. The BlacklistCheck
 * callback is consulted only to decide whether the device-limit dialog offers a Help button.
 */
package com.welravel.skymovies.media.loginstreaming.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.welravel.skymovies.R;
import com.welravel.skymovies.media.common.util.AppIdResolver;
import com.welravel.skymovies.media.loginstreaming.StreamingApplication;
import com.welravel.skymovies.media.loginstreaming.blacklist.BlacklistCheck;

public class NetworkErrorDialogs {

    private static final String logTag = NetworkErrorDialogs.class.getSimpleName();

    Context context;
    StreamingApplication streamingApplication;
    /**
     * May be null, in which case shouldShowHelp returns false.
     */
    private BlacklistCheck callback = null;

    public NetworkErrorDialogs(Context context, BlacklistCheck callback) {
        this.context = context;
        // The cast throws ClassCastException if the application object is not a
        // StreamingApplication.
        this.streamingApplication = (StreamingApplication) context.getApplicationContext();
        this.callback = callback;
    }

    /**
     * One shared listener that simply closes whichever dialog it is attached to.
     */
    private OnClickListener dismissListener = new OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }

    };

    /**
     * Saves the 3G streaming preference as enabled when the button is pressed.
     */
    private OnClickListener enableStreamingListener = new OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            streamingApplication.saveThreeGEnabled(true);
        }
    };

    /**
     * The action is captured per dialog, and the settings screen is started from the stored
     * context rather than from the dialog.
     */
    private OnClickListener createSettingsListener(final String action) {
        return new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                context.startActivity(new Intent(action));
            }
        };
    }

    /**
     * Builds a store details URL from the resolved app id. If no activity can handle it, a
     * standard error dialog is shown instead, and that dialog is logged like any other error.
     */
    private OnClickListener createMarketListener() {
        return new OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    String appId = AppIdResolver.getAppId(context);
                    String url = "market://details?id=" + appId;
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    context.startActivity(intent);
                }
                catch(ActivityNotFoundException anfe) {
                    showErrorResDialog(R.string.error_standard_title, R.string.error_market_not_installed);
                }
            }
        };
    }

    public Dialog createUnableToConnectDialog(final Activity activity) {
        String action = Settings.ACTION_WIFI_SETTINGS;
        // Only the first character of the release string is checked: "4.4" keeps the Wi-Fi
        // settings action, while "9" or "10" switch to wireless settings.
        if (android.os.Build.VERSION.RELEASE.charAt(0) != '4') {
            action = Settings.ACTION_WIRELESS_SETTINGS;
        }
        Dialog dialog = new AlertDialog.Builder(context)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(R.string.error_unable_to_connect_title)
                .setMessage(R.string.error_unable_to_connect_message)
                .setPositiveButton(R.string.settings, createSettingsListener(action))
                .setNegativeButton(R.string.cancel, new OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (activity != null) {
                            activity.finish();
                        }
                    }
                }).create();
        // Touching outside does not close the dialog. A back press still cancels it, and the
        // cancel listener below finishes the activity just as the Cancel button does.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
                if (activity != null) {
                    activity.finish();
                }
            }
        });
        // Shown before returning, so the caller receives a dialog that is already on screen.
        dialog.show();
        StreamingApplication app = (StreamingApplication) context.getApplicationContext();
        // Logs the resolved message text, not the resource id.
        app.logEvent("error", context.getString(R.string.error_unable_to_connect_message));
        return dialog;
    }

    /**
     * The Help button appears only when the callback reports the device as blocked.
     */
    public void showDeviceLimitDialog() {
        Builder builder = new AlertDialog.Builder(context);
        builder.setIcon(android.R.drawable.ic_dialog_info);
        builder.setTitle(R.string.device_limit_reached);
        builder.setMessage(R.string.skygo_extra_upgrade_info);
        builder.setNeutralButton(R.string.button_buy_skygo_extra, new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        if (shouldShowHelp()) {
            builder.setPositiveButton(R.string.help, new OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The help URL is read from the static config model each time Help is pressed.
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(StreamingApplication.getConfigModel().configUrl.partnerHelpUrl));
                    context.startActivity(i);
                }
            });
        }

        builder.setNegativeButton(R.string.close, dismissListener);
        builder.show();

        StreamingApplication app = (StreamingApplication) context.getApplicationContext();
        app.logEvent("error", context.getString(R.string.skygo_extra_upgrade_info));
    }

    /*
     * Resource based version of showErrorDialog below.
     */
    public void showErrorResDialog(int titleId, int messageId) {
        // Resolves both resource ids to strings and delegates, so resource-based errors are logged
        // the same way.
        showErrorDialog(context.getString(titleId), context.getString(messageId));
    }

    public void showErrorDialog(final String title, final String message) {
        new Builder(context)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(title).setMessage(message).setPositiveButton(R.string.ok, dismissListener)
                .show();
        StreamingApplication app = (StreamingApplication) context.getApplicationContext();
        app.logEvent("error", message);
    }

    /**
     * Follows the same pattern as createUnableToConnectDialog: a settings button chosen by
     * release, Cancel or back-press finishing the activity, show, then log.
     */
    public Dialog createLowBandwidthDialog(final Activity activity) {
        // Create the intent to go to the Network settings
        String action = Settings.ACTION_WIFI_SETTINGS;
        if (android.os.Build.VERSION.RELEASE.charAt(0) != '4') {
            action = Settings.ACTION_WIRELESS_SETTINGS;
        }
        Dialog dialog = new AlertDialog.Builder(context)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(R.string.streaming_on_low_bandwidth_title)
                .setMessage(R.string.streaming_low_bandwidth_network_error)
                .setPositiveButton(R.string.settings, createSettingsListener(action))
                .setNegativeButton(R.string.cancel, new OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (null != activity) {
                            activity.finish();
                        }
                    }
                }).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(new OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
                if (null != activity) {
                    activity.finish();
                }
            }
        });
        dialog.show();
        StreamingApplication app = (StreamingApplication) context.getApplicationContext();
        app.logEvent("error", context.getString(R.string.streaming_low_bandwidth_network_error));
        return dialog;
    }

    public void showHdmiBlockedDialog() {
        // Goes through showErrorResDialog, so unlike createHdmiBlockedDialog this path logs an
        // error event.
        this.showErrorResDialog(R.string.hdmi_blocked_title, R.string.hdmi_blocked_message);
    }

    /**
     * Has no icon and no settings button, only Cancel. It finishes the activity on Cancel or back
     * press and logs nothing.
     */
    public Dialog createHdmiBlockedDialog(final Activity activity) {
        Dialog dialog = new Builder(context)
                .setTitle(R.string.hdmi_blocked_title)
                .setMessage(R.string.hdmi_blocked_message)
                .setNegativeButton(R.string.cancel, new OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        dialog.dismiss();
                        if (null != activity) {
                            activity.finish();
                        }
                    }
                })
                .create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(final DialogInterface dialog) {
                dialog.dismiss();
                if (null != activity) {
                    activity.finish();
                }
            }
        });
        dialog.show();

        return dialog;
    }

    public void showUpgradeDialog() {
        new Builder(context)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(R.string.error_upgrade_title)
                .setMessage(R.string.error_upgrade_message)
                .setPositiveButton(R.string.ok, createMarketListener())
                .setNegativeButton(R.string.cancel, dismissListener).show();
        StreamingApplication app = (StreamingApplication) context.getApplicationContext();
        app.logEvent("error", context.getString(R.string.error_upgrade_message));
    }

    public boolean shouldShowHelp() {
        // A null callback means no Help button.
        return callback != null ? callback.isBlocked() : false;
    }
}
