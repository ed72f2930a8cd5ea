/*
 * Requires the host activity to implement ArticleManagerProvider: onAttach throws
 * IllegalArgumentException otherwise, and the fragment keeps the provider only between attach and
 * detach. getArticleManager delegates to that provider, so calling it while detached throws a
 * NullPointerException.
 */
package com.evrerel.flagship.features.articles;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import rx.Observable;

/**
 * Base for fragments that require article data.
 */
public abstract class BaseArticleFragment extends Fragment {
    public ArticleManagerProvider articleManagerProvider;
    public Observable<? extends ArticleManager> getArticleManager()
    {
        return articleManagerProvider.getArticleManager();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (!(activity instanceof ArticleManagerProvider)) {
            throw new IllegalArgumentException(String.format("Context must implement %s interface to use this fragment",
                    ArticleManagerProvider.class.getName()));
        }
        articleManagerProvider = (ArticleManagerProvider) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment holds no reference to the detached activity.
        articleManagerProvider = null;
    }
}
