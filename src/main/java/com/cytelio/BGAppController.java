package com.cytelio;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.cytelio.config.AppConfig;
import com.evrerel.text.GlobalFontAdjustmentSpan;
import com.selrator.articles.FontSizeManager;

/**
 * Creates the app's parts once and hands them on: the screens read them from these fields.
 */
public class BGAppController {
    public final BGApp context;
    public final RequestQueue requestQueue;
    public final FontSizeManager fontSizeManager;
    /** The app config answers the screen size from its screen-size table. */
    public final AppConfig screenSizeManager;

    public BGAppController(BGApp context) {
        this.context = context;
        requestQueue = Volley.newRequestQueue(context);
        fontSizeManager = new FontSizeManager(context);
        // The reader's chosen text size applies from the start.
        GlobalFontAdjustmentSpan.fontSizeAdjustment = context.getSharedPreferences(FontSizeManager.FONT_PREFERENCES,
                Context.MODE_PRIVATE).getInt(FontSizeManager.FONT_SIZE, 0);
        screenSizeManager = context.getConfigManager().getAppConfig_2();
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }
}
