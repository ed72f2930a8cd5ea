package com.cytelio;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Creates the app's parts once and hands them on: the screens read them from these fields.
 */
public class BGAppController {
    public final BGApp context;
    public final RequestQueue requestQueue;

    public BGAppController(BGApp context) {
        this.context = context;
        requestQueue = Volley.newRequestQueue(context);
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }
}
