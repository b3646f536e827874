package com.solvolia.vgdrm.impl.base;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;

import com.solvolia.vgdrm.api.base.VGDrmOnInitializationListener;
import com.solvolia.vgdrm.api.download.VGDrmDownloadAsset;
import com.solvolia.vgdrm.api.download.VGDrmDownloadAsset.VGDrmDownloadState;
import com.solvolia.vgdrm.api.generic.VGDrmAsset;
import com.solvolia.vgdrm.api.generic.VGDrmAssetList;
import com.solvolia.vgdrm.api.generic.VGDrmCatalog;
import com.solvolia.vgdrm.api.generic.VGDrmCatalogException;
import com.solvolia.vgdrm.api.generic.VGDrmFactory;
import com.solvolia.vgdrm.impl.debug.VGDrmDebug;
import com.solvolia.vgdrm.impl.download.VGDrmHomeNetworkDownloaderImpl;
import com.solvolia.vgdrm.impl.download.VGDrmOTTDownloaderImpl;
import com.solvolia.vgdrm.impl.generic.VGDrmLocalCatalogImpl;
import com.solvolia.vgdrm.impl.generic.VGDrmStatusImpl;
import com.solvolia.vgdrm.impl.media.VGDrmViewingSessionManager;
import com.solvolia.vgdrm.impl.network.NetworkReceiver;
import com.solvolia.vgdrm.impl.security.VGDrmOutputProtectionImpl;
import com.solvolia.vgdrm.impl.security.VGDrmSecureSessionManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 
 * A service that holds an instance of the VGDrm. Applications bind to this
 * service to use the drm and unbind from it once they no longer need it.<br>
 * <br>
 * When no application components are bound and there are no downloads in
 * progress or queued, the service stops itself after a configurable delay.
 * 
 */
public final class VGDrmBaseService extends Service {

	private static final String CLASS_NAME = VGDrmBaseService.class.getSimpleName();
	/**
	 * These are init states in the order the service moves through them.
	 * shutDownAndRemoveListeners branches on INITIALIZED and INIT_ERROR.
	 */
	static final int DRM_STATUS_NOT_INITIALIZED = 0;
	static final int DRM_STATUS_INITIALIZING = 1;
	static final int DRM_STATUS_INITIALIZED = 2;
	static final int DRM_STATUS_INIT_ERROR = 3;
	static final int DRM_STATUS_SHUTTING_DOWN = 4;
	static final int DRM_STATUS_SHUT = 5;
	/**
	 * These listener type codes are passed to natRegisterListener and natRemoveListener.
	 */
	public static final byte VGDRM_LISTENER_TYPE_INITIALIZATION = 1;
	public static final byte VGDRM_LISTENER_TYPE_STATUS = 2;
	public static final byte VGDRM_LISTENER_TYPE_SOFTWARE_UPGRADE = 3;
	public static final byte VGDRM_LISTENER_TYPE_DOWNLOAD_PROGRESS = 4;
	public static final byte VGDRM_LISTENER_TYPE_DOWNLOAD_STATE_CHANGE = 5;
	private static final String SDLL_PATH = "SM_RESOURCE_NAME_PRIVATE_PATH";
	private static final int RESOURCE_TYPE_FILE = 1;
	private static final int RESOURCE_TYPE_DIRECTORY = 2;
	private static final int MAX_RES_FILE_SIZE = 2048;
	/**
	 * These device type values are passed to natSetDeviceType.
	 */
	private static final long VGDRM_DEVICE_TYPE_PHONE = 1;
	private static final long VGDRM_DEVICE_TYPE_TABLET = 2;
	private static final int VGDRM_TABLET_THRESHOLD_SIZE_INCHES = 7;
	// The following variable indicates whether the config.props file should be
	// read from the sdcard instead of the application's raw resources
	public static boolean useConfigPropsFromSDCard = false;
	static final String VGDRM_PREFERENCES = "VGdrmPrefs";
	/**
	 * Written from unsynchronized paths such as handleInitStatus and handleInitFailure. volatile
	 * makes those writes visible to other threads.
	 */
	private volatile int drmStatus = DRM_STATUS_NOT_INITIALIZED;
	private static VGDrmBaseService instance = null;
	ScheduledExecutorService exec = null;
	private static VGDrmOnInitializationListener initListener;
	private VGDrmOutputProtectionImpl outputProtectionModule;
	private boolean wasServiceEverBound;
	boolean isbound = false;
	// Default and minimum delay before the automatic shutdown.
	private final int DEFAULT_AUTOMATIC_SHUTDOWN_DELAY_SECONDS = 300;
	private PowerManager.WakeLock drmWakeLock = null;
	private NetworkReceiver mConnReceiver;
	private VGDrmDownloadAsset lastDownloadAsset = null;
	// Signature file name used when config.props does not provide a valid one.
	private final String DEFAULT_SIGNATURE_FILE_NAME = "libvgc";
	// Key in config.props whose value is the signature file name.
	private final String DRMA_CONFIG_FILE_NAME_KEY = "sa.singleton.bin.path";

	static {
		// If the library fails to load, the error is swallowed here. The first native call will
		// then throw UnsatisfiedLinkError.
		try {
			System.loadLibrary("vgc");
		} catch (UnsatisfiedLinkError e) {
		}
	}

	/**
	 * @return The instance of VGDrm, if there is one available.
	 */
	public static VGDrmBaseService getInstance() {
		return instance;
	}

	/**
	 * This method will unreference the application's on initialization
	 * listener so that it can be garbage collected.
	 */
	static void removeOnInitializationListener() {
		initListener = null;
	}

	/**
	 * Sets the listener to be notified of the initialization result.
	 * 
	 * @param laInstance
	 *            The listener API that clients use to be notified of
	 *            initialization results.
	 */
	static void setOnInitializationListener(VGDrmOnInitializationListener laInstance) {
		initListener = laInstance;
	}

	/**
	 * Synchronized.<br>
	 * <br>
	 * 
	 * @return The status of the VGDrm, as may be one of the following values:
	 * 
	 *         DRM_STATUS_NOT_INITIALIZED = 0<br>
	 *         DRM_STATUS_INITIALIZING = 1<br>
	 *         DRM_STATUS_INITIALIZED = 2<br>
	 *         DRM_STATUS_INIT_ERROR = 3<br>
	 *         DRM_STATUS_SHUTTING_DOWN = 4<br>
	 *         DRM_STATUS_SHUT = 5
	 */
	public synchronized int getDrmStatus() {
		return drmStatus;
	}

	private boolean isStopSelfAllowed() {
		if (isbound) {

			return false;
		} else {
			VGDrmOTTDownloaderImpl ottDownloaderImpl = VGDrmOTTDownloaderImpl.getInstance();
			VGDrmHomeNetworkDownloaderImpl homeNetworkDownloaderImpl = VGDrmHomeNetworkDownloaderImpl.getInstance();
			// In case the download feature is disabled
			if (!ottDownloaderImpl.isDownloadEnabled()) {

				return true;
			} else {
				// This is the fast path: no download requests at all means stopping is allowed
				// without building the asset lists.
				if (ottDownloaderImpl.getTotalOfDownloadRequests() == 0 && homeNetworkDownloaderImpl.getTotalOfDownloadRequests() == 0) {
					return true;
				} else {
					// Check if there are download requests that are DOWNLOADING
					// or DOWNLOAD_QUEUED
					VGDrmAssetList ottDownloadRequestList = ottDownloaderImpl.createAssetList(0,
							ottDownloaderImpl.getTotalOfDownloadRequests());
					if (ottDownloadRequestList != null) {
						VGDrmAsset ottDownloadRequest;
						while (null != (ottDownloadRequest = ottDownloadRequestList.next())) {
							if (((VGDrmDownloadAsset) ottDownloadRequest).getDownloadState() == VGDrmDownloadState.VGDRM_DOWNLOADING
									|| (((VGDrmDownloadAsset) ottDownloadRequest).getDownloadState() == VGDrmDownloadState.VGDRM_DOWNLOAD_QUEUED)) {
								return false;
							}
						}
					}
					VGDrmAssetList homeNetworkDownloadRequestList = homeNetworkDownloaderImpl.createAssetList(0,
							homeNetworkDownloaderImpl.getTotalOfDownloadRequests());
					if (homeNetworkDownloadRequestList != null) {
						VGDrmAsset homeNetworkDownloadRequest;
						while (null != (homeNetworkDownloadRequest = homeNetworkDownloadRequestList.next())) {
							if ((((VGDrmDownloadAsset) homeNetworkDownloadRequest).getDownloadState() == VGDrmDownloadState.VGDRM_DOWNLOADING)
									|| (((VGDrmDownloadAsset) homeNetworkDownloadRequest).getDownloadState() == VGDrmDownloadState.VGDRM_DOWNLOAD_QUEUED)) {
								return false;
							}
						}
					}
					// No download requests are DOWNLOADING or DOWNLOAD_QUEUED
					return true;
				}
			}
		}
	}

	/**
	 * Unsynchronized.<br>
	 * <br>
	 * 
	 * Manage drm initialization results. If initialization was successful
	 * registers the download listeners and acquires the wakelock.
	 */
	void handleInitStatus(int initStatus) {

		// Codes 0 and 2114978302 are not treated as failures; only 0 completes
		// the success handling.
		if ((initStatus == 0)
				|| (initStatus == 2114978302)) {
			if (initStatus == 0) {
				handleInitSucess(initStatus);
			}
		} else {
			handleInitFailure();
		}

		// notifies application's listener about the initialization result.
		notifyApplicationListener(initStatus);

		// The listener is notified once and then released. Any later result notification goes out
		// as a broadcast instead.
		removeOnInitializationListener();
	}

	/**
	 * Unsynchronized.<br>
	 * <br>
	 * 
	 * VGDrm service bind method.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		// This marks the service as bound, and as bound at least once since onCreate. A download
		// completion only arms the stop timer after that.
		isbound = true;
		wasServiceEverBound = true;
		return null;
	}

	/**
	 * Synchronized.<br>
	 * <br>
	 * 
	 * Starts the vgdrm initialization process: registers the network receiver,
	 * passes the java object, OS version, resource paths and device type to
	 * the native code, initializes output protection, registers listeners and
	 * finally starts the native initialization on a background task.
	 */
	@Override
	public synchronized void onCreate() {

		super.onCreate();
		// The status is set before any setup step so that getDrmStatus reports INITIALIZING for
		// the whole of onCreate and the background init.
		drmStatus = DRM_STATUS_INITIALIZING;
		// The instance is published before setup, so getInstance is non-null even when a later
		// step fails.
		instance = this;
		wasServiceEverBound = false;

		// The native setup steps run in this order, and the first non-zero result stops the chain.
		// The status then becomes INIT_ERROR and the service stops. The background native init
		// starts only if every step returned 0.
		if (registerNetworkReceiver() != 0) {
			handleInitFailure();

		} else if (setJavaObj() != 0) {
			handleInitFailure();

		} else if (setOsVersion() != 0) {
			handleInitFailure();

		} else if (setSdllPath() != 0) {
			handleInitFailure();
		} else if (setSignatureFilePath() != 0) {
			handleInitFailure();
		} else if (setConfigFilePath() != 0) {
			handleInitFailure();
		} else if (setDRMAConfigFilePath() != 0) {
			handleInitFailure();
		} else if (setDeviceType() != 0) {
			handleInitFailure();

		} else {

			// Failures of the following steps do not abort initialization.
			if (initOutputProtection() != 0) {
			}
			if (registerStatusListener() != 0) {
			}
			if (registerSoftwareUpgradeListener() != 0) {
			}

			// create an asynchronous task to do the processing on a background
			// thread.
			VGDrmInitAsyncTask vgdrmInitTask = new VGDrmInitAsyncTask(this);
			vgdrmInitTask.execute();
		}
	}

	/**
	 * Synchronized.<br>
	 * <br>
	 * 
	 * The final call you receive before your service is destroyed.
	 */
	@Override
	public synchronized void onDestroy() {
		super.onDestroy();
		instance = null;
		isbound = false;
		wasServiceEverBound = false;
		lastDownloadAsset = null;
		closeOutputProtection();
		removeNetworkReceiver();
		shutDownAndRemoveListeners();
	}

	/**
	 * Unsynchronised.<br>
	 * <br>
	 * 
	 * Sends a notification with the download progress of a download request.
	 * 
	 */
	public void onDownloadProgress(long recordId, long availableSizeBytes, long totalSizeBytes, long remainingTimeMilliSeconds, long playedTimeMilliSeconds) {
		VGDrmDownloadAsset downloadAssetObj = getDownloadAssetOptimized(recordId);
		if (downloadAssetObj != null) {
			Intent intent = new Intent("com.solvolia.vgdrm.action.VGDRM_ACTION_NOTIFCATION");
			intent.addCategory("com.solvolia.vgdrm.category.VGDRM_CATEGORY_DOWNLOAD_PROGRESS");
			intent.putExtra("downloadAssetObj", downloadAssetObj);
			intent.putExtra("availableKBytes", availableSizeBytes);
			intent.putExtra("size", totalSizeBytes);
			intent.putExtra("availableMilliSec", remainingTimeMilliSeconds);
			intent.putExtra("duration", playedTimeMilliSeconds);
			LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
		}
	}

	/**
	 * Unsynchronised.<br>
	 * <br>
	 * 
	 * Sends a notification with the download state change of a download
	 * request.
	 * 
	 */
	public void onDownloadStateChange(long recordId, int downloadStateCode) {
		VGDrmCatalog catalog = VGDrmFactory.getInstance().getVGDrmLocalCatalog();
		VGDrmDownloadAsset downloadAssetObj = null;
		// If catalog was not created, do not notify the client about this
		// downloadAssetObj.
		if (catalog != null) {
			try {
				downloadAssetObj = (VGDrmDownloadAsset) catalog.getAssetByRecordId(recordId);
				// If the asset could not be retrieved from the local catalog,
				// do not notify the client.
				if (downloadAssetObj == null) {
					return;
				}
			} catch (VGDrmCatalogException e) {
				// The asset could not be retrieved; do not notify the client.
				return;
			}

			Intent intent = new Intent("com.solvolia.vgdrm.action.VGDRM_ACTION_NOTIFCATION");
			intent.addCategory("com.solvolia.vgdrm.category.VGDRM_CATEGORY_DOWNLOAD_STATE_CHANGE");
			intent.putExtra("downloadAssetObj", downloadAssetObj);
			intent.putExtra("downloadState", downloadStateCode);
			LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
			// downloadStateCode is used as an index into the enum's values(), so it must be a
			// valid ordinal of VGDrmDownloadState. Any other value throws
			// ArrayIndexOutOfBoundsException, and that happens after the broadcast has already
			// been sent. Entering DOWNLOADING cancels any pending stop timer so the service stays
			// alive while data is transferred.
			if (VGDrmDownloadAsset.VGDrmDownloadState.values()[downloadStateCode].equals(VGDrmDownloadAsset.VGDrmDownloadState.VGDRM_DOWNLOADING)) {
				synchronized (this) {
					if (exec != null) {
						exec.shutdownNow();

					}
				}
			} else {
				if (VGDrmDownloadAsset.VGDrmDownloadState.values()[downloadStateCode].equals(VGDrmDownloadAsset.VGDrmDownloadState.VGDRM_DOWNLOAD_COMPLETED)) {
					synchronized (this) {
						// The stop timer is armed on completion only when no other download is
						// active or queued, no client is bound, and a client has bound at least
						// once since onCreate.
						if (isStopSelfAllowed() && wasServiceEverBound) {

							setTimerForStopSelf();
						}
					}
				}
			}
		}
	}

	/**
	 * One Runnable is reused by every executor created in setTimerForStopSelf.
	 */
	Runnable stopSelfTask = new IdleServiceStopper(this);

	/**
	 * Synchronized.<br>
	 * <br>
	 * 
	 * Called when an application component returns to bind with the vgdrm
	 * service. Need to cancel the timer thread responsible for stopping the
	 * service if such thread was set.
	 */
	@Override
	public synchronized void onRebind(Intent intent) {
		super.onRebind(intent);
		isbound = true;
		// A client bound again, so any scheduled self-stop is cancelled.
		if (exec != null) {
			exec.shutdownNow();

		}
	}

	/**
	 * Returns START_STICKY so that the service is restarted if it gets killed.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		// START_STICKY makes the platform recreate the service after it is killed, which runs
		// onCreate and the whole init again.
		return Service.START_STICKY;
	}

	/**
	 * Unsynchronised.<br>
	 * <br>
	 * 
	 * Called when all components are unbound from the vgdrm service (using
	 * unbindService()). If stopping is allowed, this will trigger the service
	 * to stop itself after a period of time.
	 */
	@Override
	public boolean onUnbind(Intent intent) {
		super.onUnbind(intent);
		isbound = false;
		if (isStopSelfAllowed()) {
			setTimerForStopSelf();
		}
		// Returning true makes the platform call onRebind, rather than onBind, when a client binds
		// again. onRebind cancels the pending stop timer.
		return true;
	}

	/**
	 * Synchronised.<br>
	 * <br>
	 * 
	 * Shuts down all vgdrm services and removes all listeners.
	 */
	synchronized void shutDownAndRemoveListeners() {

		removeStatusListener();
		removeSoftwareUpgradeListener();

		VGDrmOTTDownloaderImpl.shutDown();
		VGDrmHomeNetworkDownloaderImpl.shutDown();
		VGDrmLocalCatalogImpl.shutDown();
		VGDrmSecureSessionManager vgdrmSecureSessionManager = VGDrmSecureSessionManager.getInstance(false);
		// getInstance(false) may return null, in which case there is nothing to shut down.
		if (vgdrmSecureSessionManager != null) {
			vgdrmSecureSessionManager.shutDown();
		}

		VGDrmViewingSessionManager vgdrmViewingSessionManager = VGDrmViewingSessionManager.getInstance(false);
		if (vgdrmViewingSessionManager != null) {
			vgdrmViewingSessionManager.shutDown();
		}

		VGDrmDebug.log(CLASS_NAME, "shutDownAndRemoveListeners: drmStatus = " + drmStatus);
		// The download listeners are registered only in handleInitSucess, so they are removed only
		// when the status is INITIALIZED.
		if (drmStatus == DRM_STATUS_INITIALIZED) {
			removeDownloadProgressListener();
			removeDownloadStateChangeListener();
		}
		// Native shutdown runs only once native init has finished, whether it succeeded or failed.
		// While the status is INITIALIZING or NOT_INITIALIZED, the native drm is not shut down.
		if ((drmStatus == DRM_STATUS_INITIALIZED) || (drmStatus == DRM_STATUS_INIT_ERROR)) {
			shutDownDrm();
			instance = null;
		}
		// The wake lock exists only after a successful init. It is nulled after release so a
		// second call does not release it again.
		if (drmWakeLock != null) {
			drmWakeLock.release();
			drmWakeLock = null;
		}
	}

	/**
	 * Unsynchronised.<br>
	 * <br>
	 * 
	 * Notifies listeners about a software upgrade status.
	 */
	public void softwareUpgradeEventArrived(int upgradeStatus) {
		Intent intent = new Intent("com.solvolia.vgdrm.action.VGDRM_ACTION_NOTIFCATION");
		intent.addCategory("com.solvolia.vgdrm.category.VGDRM_CATEGORY_SOFTWARE_UPGRADE");
		intent.putExtra("softwareUpgradeStatus", upgradeStatus);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	/**
	 * Synchronised.<br>
	 * <br>
	 * 
	 * Notifies the application about the events received by the vgdrm.
	 */
	public synchronized void statusEventArrived(int mainCode, int secondaryCode) {
		Intent intent = new Intent("com.solvolia.vgdrm.action.VGDRM_ACTION_NOTIFCATION");
		VGDrmStatusImpl vgdrmStatusObj = new VGDrmStatusImpl(mainCode, secondaryCode);
		intent.addCategory("com.solvolia.vgdrm.category.VGDRM_CATEGORY_STATUS");
		intent.putExtra("vgdrmStatusObj", vgdrmStatusObj);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	/**
	 * Synchronised.<br>
	 * <br>
	 * 
	 * Schedules a call to stopSelf() after a delay. Any previously scheduled
	 * timer is cancelled first.
	 */
	private synchronized void setTimerForStopSelf() {
		int sleepTimeSec;
		SharedPreferences prefs = getSharedPreferences(VGDrmBaseService.VGDRM_PREFERENCES, Context.MODE_PRIVATE);
		sleepTimeSec = prefs.getInt("WRAPPER_AUTOMATIC_SHUTDOWN_DELAY_SECONDS", DEFAULT_AUTOMATIC_SHUTDOWN_DELAY_SECONDS);

		// The preference can lengthen the delay but not shorten it below 300 s. For example, 60
		// becomes 300 and 600 stays 600.
		if (sleepTimeSec < DEFAULT_AUTOMATIC_SHUTDOWN_DELAY_SECONDS) {
			// in case the value of WRAPPER_AUTOMATIC_SHUTDOWN_DELAY_SECONDS is
			// less than the minimum, the default value will be used.
			sleepTimeSec = DEFAULT_AUTOMATIC_SHUTDOWN_DELAY_SECONDS;
		}
		// Only one stop timer may be pending at a time. An executor cannot accept new tasks after
		// shutdownNow, so a fresh single-thread executor is created on every arm.
		if (exec != null) {

			exec.shutdownNow();
			exec = null;
		}
		exec = Executors.newSingleThreadScheduledExecutor();
		exec.schedule(stopSelfTask, sleepTimeSec, TimeUnit.SECONDS);
	}

	/**
	 * Unsynchronised.<br>
	 * <br>
	 * 
	 * @return A VGDrmDownloadAsset object with the recordId given. This method
	 *         will return the last VGDrmDownloadAsset that matches the given
	 *         recordId. Instead of creating a new VGDrmDownloadAsset for every
	 *         progress notification.
	 */
	private VGDrmDownloadAsset getDownloadAssetOptimized(long recordId) {
		// Caches the last asset looked up so that repeated progress events for the same recordId
		// skip the catalog lookup. A different recordId replaces the cache. If the lookup throws,
		// the cache is cleared and null is returned, so that event is not broadcast.
		if (lastDownloadAsset == null || (lastDownloadAsset != null && lastDownloadAsset.getRecordId() != recordId)) {
			VGDrmCatalog catalog = VGDrmFactory.getInstance().getVGDrmLocalCatalog();
			// If catalog was not created, do not notify the client about this
			// progress.
			if (catalog == null) {
				return null;
			}
			try {
				lastDownloadAsset = (VGDrmDownloadAsset) catalog.getAssetByRecordId(recordId);
			} catch (VGDrmCatalogException e) {
				lastDownloadAsset = null;
			}

		}
		return lastDownloadAsset;
	};

	/**
	 * Shutting down the native drm.
	 */
	private void shutDownDrm() {
		drmStatus = DRM_STATUS_SHUTTING_DOWN;
		// The status stays SHUTTING_DOWN for the duration of the native call.
		natShutDownDrm();
		drmStatus = DRM_STATUS_SHUT;
	}

	/**
	 * Registration of the network connectivity receiver.
	 */
	private int registerNetworkReceiver() {
		IntentFilter netFilter = new IntentFilter();
		netFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		mConnReceiver = new NetworkReceiver();
		VGDrmBaseService.this.registerReceiver(mConnReceiver, netFilter);
		return 0;
	}

	/**
	 * Initializes the output protection module.
	 */
	private int initOutputProtection() {
		outputProtectionModule = (VGDrmOutputProtectionImpl) VGDrmFactory.getInstance().getVGDrmOutputProtection();
		return outputProtectionModule.opInit(this);
	}

	/**
	 * Closes output protection.
	 */
	private void closeOutputProtection() {
		// Output protection is not initialized when onCreate failed early.
		if (outputProtectionModule == null) {
			return;
		}
		outputProtectionModule.opClose(this);
		outputProtectionModule = null;
	}

	private String getOutputFileName(int resourceId) {
		Resources resources = getResources();
		String resourcePath = resources.getString(resourceId);
		// Separate path and file name from each other.
		String fileName = resourcePath.substring(resourcePath.lastIndexOf("/") + 1);

		return getFilesDir().getPath() + File.separator + fileName;
	}

	/**
	 * Unsynchronised.<br>
	 * <br>
	 * 
	 * Copies the signature file to the private files directory and passes its
	 * path to the native code.
	 */
	private int setSignatureFilePath() {
		String signatureFileName = getSignatureFileNameFromConfigProps();
		String resourceName;
		// Raw resources are looked up by name without an extension. For example, "libvgc.bin"
		// gives "libvgc", and ".bin" gives an empty name, which falls back to the default. The
		// native side still receives the full name read from the config.
		if (signatureFileName.contains(".")) {
			resourceName = signatureFileName.substring(0, signatureFileName.indexOf("."));
			if (resourceName == null || resourceName.trim().length() == 0) {
				resourceName = DEFAULT_SIGNATURE_FILE_NAME;
			}
		} else {
			resourceName = signatureFileName;
		}

		Resources resources = getResources();
		int resourceId = resources.getIdentifier(resourceName, "raw", getPackageName());
		String outputFile;
		try {
			outputFile = getOutputFileName(resourceId);
			copyFromResToFS(resourceId, outputFile);
		} catch (Exception e) {
			return 1;

		}
		return natSetResourcePath(RESOURCE_TYPE_FILE, outputFile, signatureFileName, null, 0);

	}

	private String getSignatureFileNameFromConfigProps() {
		Resources resources = getResources();
		int resourceId = resources.getIdentifier("config", "raw", getPackageName());

		if (resourceId == 0) {
			return DEFAULT_SIGNATURE_FILE_NAME;

		}
		InputStream configFileInput;
		try {
			configFileInput = resources.openRawResource(resourceId);
		} catch (Exception e) {
			return DEFAULT_SIGNATURE_FILE_NAME;
		}

		String line;
		BufferedReader bReader = new BufferedReader(new InputStreamReader(configFileInput));
		try {
			line = bReader.readLine();
			while (line != null) {
				// Only the first line containing the key is examined, even if that key is part of
				// a longer key. The exact key match is checked after the split.
				if (line.contains(DRMA_CONFIG_FILE_NAME_KEY)) {
					break;
				}
				line = bReader.readLine();
			}
		} catch (IOException e) {
			try {
				bReader.close();
			} catch (IOException closeException) {
			}
			return DEFAULT_SIGNATURE_FILE_NAME;
		}
		try {
			bReader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (line == null) {
			return DEFAULT_SIGNATURE_FILE_NAME;
		}
		// The line is split on every '=', so a value containing '=' gives more than two parts and
		// the default is used. "key=" also gives a single part, because split drops trailing empty
		// strings. Example: "sa.singleton.bin.path = libvgc.bin" gives the value "libvgc.bin".
		String[] separated = line.split("=");
		if (separated.length != 2) {// Line was not well formed
			return DEFAULT_SIGNATURE_FILE_NAME;
		}
		if (separated[0] == null || separated[0].trim().length() == 0) {// parsed
																		// key
																		// is
																		// empty
			return DEFAULT_SIGNATURE_FILE_NAME;
		}
		if (!separated[0].trim().equalsIgnoreCase(DRMA_CONFIG_FILE_NAME_KEY)) {// different
																				// than
																				// expected
																				// key
			return DEFAULT_SIGNATURE_FILE_NAME;
		}
		if (separated[1] == null || separated[1].trim().length() == 0) {// parsed
																		// value
																		// is
																		// empty
			return DEFAULT_SIGNATURE_FILE_NAME;
		}

		return separated[1].trim();

	}

	/**
	 * Unsynchronised.<br>
	 * <br>
	 * 
	 * Sets the sdll file path.
	 */
	private int setSdllPath() {

		// This is the same private files directory that the copied resources are written to.
		return natSetResourcePath(RESOURCE_TYPE_DIRECTORY, getFilesDir().toString(), SDLL_PATH, null, 0);
	}

	/**
	 * Unsynchronised.<br>
	 * <br>
	 * 
	 * Passes the path of the config.props file to the native code.
	 */
	private int setConfigFilePath() {
		int returnValue = 1;
		if (useConfigPropsFromSDCard) {
			File sdcardPath = Environment.getExternalStorageDirectory();
			if (sdcardPath != null) {
				if (sdcardPath.exists()) {
					// The SD card config is passed in place, without copying. The method returns 1
					// when external storage is absent.
					returnValue = natSetResourcePath(RESOURCE_TYPE_FILE, sdcardPath.getAbsolutePath() + File.separator + "config.props", "config.props", null, 0);
					return returnValue;
				}
			}
		} else {
			Resources resources = getResources();
			int resourceId = resources.getIdentifier("config", "raw", getPackageName());
			String outputFile;
			try {
				outputFile = getOutputFileName(resourceId);
				copyFromResToFS(resourceId, outputFile);
			} catch (Exception e) {
				return returnValue;
			}
			returnValue = natSetResourcePath(RESOURCE_TYPE_FILE, outputFile, "config.props", null, 0);
			return returnValue;
		}
		return 1;
	}

	/**
	 * Unsynchronised.<br>
	 * <br>
	 * 
	 * Passes the path of the vgdrm.cfg file to the native code.
	 */
	private int setDRMAConfigFilePath() {
		Resources resources = getResources();
		int resourceId = resources.getIdentifier("vgdrm", "raw", getPackageName());
		String outputFile;
		try {
			outputFile = getOutputFileName(resourceId);
			copyFromResToFS(resourceId, outputFile);
		} catch (Exception e) {
			return 1;
		}
		return natSetResourcePath(RESOURCE_TYPE_FILE, outputFile, "vgdrm.cfg", null, 0);
	}

	private void copyFromResToFS(int resId, String outputFile) throws IOException {
		Resources resources = getResources();
		InputStream istr = resources.openRawResource(resId);
		try {
			OutputStream ostr = new FileOutputStream(outputFile);
			try {
				byte[] data = new byte[MAX_RES_FILE_SIZE];
				int cnt;
				// The file is copied in 2048-byte chunks until end of stream, so larger resources are
				// copied whole. Any existing output file is overwritten.
				while ((cnt = istr.read(data)) > 0) {
					ostr.write(data, 0, cnt);
				}
				ostr.flush();
			} finally {
				ostr.close();
			}
		} finally {
			istr.close();
		}
	}

	private int setJavaObj() {
		
		return natSetJavaObj();
	}

	private int setOsVersion() {
		
		return natSetAndroidOsVersion(Build.VERSION.SDK_INT);
	}

	private int setDeviceType() {
		Context context = getApplicationContext();
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();

		VGDrmDebug.log(CLASS_NAME, "setDeviceType: widthPixels: " + metrics.widthPixels + "  heightPixels: " + metrics.heightPixels + "  xdpi: " + metrics.xdpi + "  ydpi: "
				+ metrics.ydpi);

		// The diagonal in inches comes from pixels divided by dpi on each axis. For example,
		// 1080x1920 at 440 dpi gives sqrt(2.45² + 4.36²) ≈ 5.0, floored to 5, which is a phone.
		// Because of the floor, a 6.9" screen counts as a phone; a tablet needs at least 7.0".
		double x = Math.pow(metrics.widthPixels / metrics.xdpi, 2);
		double y = Math.pow(metrics.heightPixels / metrics.ydpi, 2);
		double screenInches = Math.sqrt(x + y);
		screenInches = Math.floor(screenInches);
		VGDrmDebug.log(CLASS_NAME, "setDeviceType: Screen inches : " + screenInches);

		if (screenInches < VGDRM_TABLET_THRESHOLD_SIZE_INCHES) {
			natSetDeviceType(VGDRM_DEVICE_TYPE_PHONE);

		} else {
			natSetDeviceType(VGDRM_DEVICE_TYPE_TABLET);
		}

		return 0;
	}

	private int registerStatusListener() {
		return natRegisterListener(VGDRM_LISTENER_TYPE_STATUS, this);
	}

	private int registerDownloadProgressListener() {
		return natRegisterListener(VGDRM_LISTENER_TYPE_DOWNLOAD_PROGRESS, this);
	}

	private void removeDownloadProgressListener() {
		natRemoveListener(VGDRM_LISTENER_TYPE_DOWNLOAD_PROGRESS, this);
	}

	private int registerDownloadStateChangeListener() {
		return natRegisterListener(VGDRM_LISTENER_TYPE_DOWNLOAD_STATE_CHANGE, this);
	}

	private void removeDownloadStateChangeListener() {
		natRemoveListener(VGDRM_LISTENER_TYPE_DOWNLOAD_STATE_CHANGE, this);
	}

	private int registerSoftwareUpgradeListener() {
		return natRegisterListener(VGDRM_LISTENER_TYPE_SOFTWARE_UPGRADE, this);
	}

	private void removeSoftwareUpgradeListener() {
		natRemoveListener(VGDRM_LISTENER_TYPE_SOFTWARE_UPGRADE, this);
	}

	private void removeStatusListener() {
		natRemoveListener(VGDRM_LISTENER_TYPE_STATUS, this);
	}

	private void removeNetworkReceiver() {
		VGDrmBaseService.this.unregisterReceiver(mConnReceiver);
		
	}

	private void notifyApplicationListener(final int result) {
		// Without a listener, the result is broadcast. Both accepted codes map to
		// serviceInitStatus 0, and any other code maps to 1 with the code in
		// serviceInitExtendedStatus.
		if (initListener != null) {
			VGDrmDebug.log(CLASS_NAME, "notifyApplicationListener: Notifying application's listener...");
			initListener.onInitializationResult(result);
		} else {
			VGDrmDebug.log(CLASS_NAME, "notifyApplicationListener: Application's listener is null, therefore sending a broadcast intent...");
			Intent myIntent = new Intent("com.solvolia.vgdrm.action.VGDRM_ACTION_NOTIFCATION");
			myIntent.addCategory("com.solvolia.vgdrm.category.VGDRM_CATEGORY_SERVICE_BINDING");
			if (result == 2114978302 || result == 0) {
				// The SD card state at the time of initialization is sent
				// along with the result.
				String sdCardState = Environment.getExternalStorageState();
				myIntent.putExtra("serviceInitStatus", 0);
				myIntent.putExtra("serviceInitExtendedStatus", 0);
				myIntent.putExtra("sdMountStateDuringInit", sdCardState);
			} else {
				// On failure the extended status carries the result code.
				myIntent.putExtra("serviceInitStatus", 1);
				myIntent.putExtra("serviceInitExtendedStatus", result);
			}
			LocalBroadcastManager.getInstance(this).sendBroadcast(myIntent);
		}
	}

	/**
	 * Unsynchronised.<br>
	 * <br>
	 * 
	 * Called when vgdrm service initialization has failed.
	 */
	private void handleInitFailure() {
		// stopSelf leads to onDestroy. There, the INIT_ERROR status makes
		// shutDownAndRemoveListeners call natShutDownDrm.
		drmStatus = DRM_STATUS_INIT_ERROR;
		stopSelf();
	}

	/**
	 * Unsynchronised.<br>
	 * <br>
	 * 
	 * Called when vgdrm service initialization has successfully completed.
	 */
	private void handleInitSucess(int extendedStatusCode) {
		// The status is set before the download listeners are registered, so that
		// shutDownAndRemoveListeners removes them.
		drmStatus = DRM_STATUS_INITIALIZED;
		// Registration failures are ignored.
		if (registerDownloadProgressListener() != 0) {
		}
		if (registerDownloadStateChangeListener() != 0) {
		}

		PowerManager pw = (PowerManager) getSystemService(Context.POWER_SERVICE);
		drmWakeLock = pw.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, CLASS_NAME + " WAKELOCK");
		drmWakeLock.acquire();

	}

	/**
	 * If the mac address is not available and wifi is disabled, briefly
	 * enables and disables wifi.
	 */
	private void ensureWifiMacAvailability() {
		WifiManager wifiManager = (WifiManager) this.getSystemService(Context.WIFI_SERVICE);
		String mac = wifiManager.getConnectionInfo().getMacAddress();
		// Wi-Fi is toggled only when no MAC is reported and Wi-Fi is off, and it is left off
		// afterwards.
		if (mac == null) {
			if (!wifiManager.isWifiEnabled()) {
				wifiManager.setWifiEnabled(true);
				wifiManager.setWifiEnabled(false);
			}
		}
	}

	//
	// /////////////////// NATIVE METHODS ///////////////////

	/**
	 * Starts the native drm initialization.
	 */
	native int natInitDrm();

	/**
	 * Register vgdrm listeners.
	 */
	native int natRegisterListener(int listenerCode, Object laInstance); // Code,
																			// instance

	/**
	 * Removes vgdrm listeners.
	 */
	native int natRemoveListener(int listenerCode, Object laInstance);

	/**
	 * Internal method, used to pass OS specific configuration file to NATIVE
	 * code.
	 */
	private native int natSetResourcePath(int resourceType, String resourcePath, String resourceName, byte[] resourceData, int resourceLength);

	private native int natShutDownDrm();

	/**
	 * Used to register java wrapper object and method.
	 */
	private native int natSetJavaObj();

	/**
	 * Used to pass Android OS version to Native code.
	 */
	private native int natSetAndroidOsVersion(int osVersion);

	/**
	 * Sets the device type (phone = 1 / tablet = 2)
	 */
	private native int natSetDeviceType(long type);

}
