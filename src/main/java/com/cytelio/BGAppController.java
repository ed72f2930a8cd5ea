package com.cytelio;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.cytelio.mainapp.PaywallManagerImpl;
import com.cytelio.paywall.BGAPIManager;
import com.main.paywall.PaywallHelper;

/**
 * Creates the app's parts once and hands them on: the screens read them from these fields.
 */
public class BGAppController {
    public final BGApp context;
    public final RequestQueue requestQueue;
    public final PaywallManagerImpl paywallManager = new PaywallManagerImpl();

    public BGAppController(BGApp context) {
        this.context = context;
        requestQueue = Volley.newRequestQueue(context);
        PaywallHelper.init(context, new BGAPIManager(context, context.getConfigManager().getAppConfig_2().getPaywall().getApiUrl()));
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }
}
