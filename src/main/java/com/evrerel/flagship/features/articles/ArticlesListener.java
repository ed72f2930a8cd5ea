package com.evrerel.flagship.features.articles;

import java.util.ArrayList;

/**
 * Opens a list of articles at a position.
 */
public interface ArticlesListener {

    void openArticles(String title, ArrayList<String> links, int position);
}
