package com.cytelio;

import android.content.pm.ApplicationInfo;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.cytelio.mainapp.BGMainTracker;
import com.cytelio.mainapp.MainCrashWrapperImpl;
import com.cytelio.tracking.BGMeasurement;
import com.cytelio.tracking.TrackingDataProviderImpl;
import com.evrerel.android.remotelog.logger.RemoteLog;
import com.selrator.ads.InterstitialAdManager;
import com.selrator.ads.sections.SectionsAdViewFactory;

/**
 * Creates the app's parts once and hands them on: the screens read them from these fields.
 */
public class BGAppController {
    public final BGApp context;
    public final RequestQueue requestQueue;
    public final MainCrashWrapperImpl mainCrashWrapper;
    public final RemoteLog remoteLog;
    public final BGMeasurement measurement;
    public final BGMainTracker mainTracker;
    public final SectionsAdViewFactory sltAdViewFactory;
    private final InterstitialAdManager interstitialAdManager;

    public BGAppController(BGApp context) {
        this.context = context;
        requestQueue = Volley.newRequestQueue(context);
        mainCrashWrapper = new MainCrashWrapperImpl(context);
        remoteLog = RemoteLog.initialize(context, context.getConfigManager().getAppConfig_2().getLoggerConfig());
        measurement = BGMeasurement.initialize(context, (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0, new TrackingDataProviderImpl(context));
        mainTracker = new BGMainTracker();
        sltAdViewFactory = new SectionsAdViewFactory();
        interstitialAdManager = new InterstitialAdManager();
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }

    public InterstitialAdManager getInterstitialAdManager() {
        return interstitialAdManager;
    }
}
