/*
 * Resolves section page URLs and the list of top sections from the app's configs. Site service
 * config is preferred, and the sections bar config is the fallback.
 */
package com.cytelio.content;

import android.content.Context;

import com.cytelio.BGApp;
import com.selrator.config.SiteServiceConfig;
import com.selrator.content.VolleyPageFactory;
import com.evrerel.flagship.features.sections.model.Section;
import com.android.volley.RequestQueue;

import java.util.List;

import rx.Observable;
import rx.internal.util.ScalarSynchronousObservable;

public class BGPageFactory extends VolleyPageFactory {
    public final Context context;

    public BGPageFactory(Context context, RequestQueue mRequestQueue) {
        super(mRequestQueue);
        this.context = context;
    }

    @Override
    public String getPageUrl(String section) {
        // Joins the configured section base, the section name and a trailing slash. Base
        // "/api/sections/" with "sports" gives "/api/sections/sports/".
        return ((BGApp) context.getApplicationContext()).getConfigManager().getTypedAppConfig().getSections().getSectionUrl() + section + "/";
    }

    @Override
    public Observable<List<Section>> getPages() {
        SiteServiceConfig config = ((BGApp) context.getApplicationContext()).getConfigManager().getTypedSiteServiceConfig();
        if (config == null) {
            config = ((BGApp) context.getApplicationContext()).getConfigManager().getTypedSectionsBarConfig();
        }
        List<Section> sections = config.getTopSections();
        // Emits the list once and then completes, so downstream operators such as take(1) see one
        // list per subscription.
        return ScalarSynchronousObservable.create(sections);
    }
}
