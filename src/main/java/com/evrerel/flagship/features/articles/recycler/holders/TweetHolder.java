/*
 * Binds a TwitterItem to two text views and makes the whole row clickable. The click handler is
 * fetched from the provider at tap time, not at bind time, so a tap reaches whichever handler is
 * current.
 */
package com.evrerel.flagship.features.articles.recycler.holders;

import android.view.View;
import android.widget.TextView;

import com.evrerel.flagship.features.articles.models.TwitterItem;
import com.evrerel.flagship.features.articles.recycler.AdapterHelper;
import com.evrerel.flagship.features.articles.recycler.ArticleContentHolder;
import com.evrerel.flagship.features.articles.recycler.ArticleItemsClick;
import com.lorvalor.android.articles.R;

/**
 * A tweet: its author and text; a tap opens the tweet on the web.
 */
public class TweetHolder extends ArticleContentHolder {
    public final TextView userView;
    public final TextView textView;

    public TweetHolder(View itemView) {
        super(itemView);
        // The layout must contain tweet_user and tweet_text, because findViewById returns null for
        // a missing id.
        userView = itemView.findViewById(R.id.tweet_user);
        textView = itemView.findViewById(R.id.tweet_text);
    }

    @Override
    public void bind(Object item, int position, final AdapterHelper helper) {
        this.item = item;
        // The cast throws a ClassCastException unless this holder is handed a TwitterItem.
        final TwitterItem tweet = (TwitterItem) item;
        // A user name "News" with screen name "news" shows "News @news"; a null value is printed
        // as "null".
        userView.setText(tweet.getUserName() + " @" + tweet.getUserScreenName());
        textView.setText(tweet.getText());
        itemView.setOnClickListener(v -> {
            ArticleItemsClick click = helper.articleItemsClickProvider.getArticleItemsClick();
            // With no current handler the tap does nothing.
            if (click != null) {
                // Builds the tweet's status page address from the screen name and idStr.
                click.onTweetItemClick("https://twitter.com/" + tweet.getUserScreenName() + "/status/" + tweet.getIdStr());
            }
        });
    }
}
