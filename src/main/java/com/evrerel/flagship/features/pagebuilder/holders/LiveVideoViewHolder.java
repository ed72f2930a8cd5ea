/*
 * Binds a live-video popup cell: one line of text from the item's label and first headline, a
 * thumbnail, and a tap that passes the item and a video URL to the environment. bind runs the
 * popup base binding for the close button, clears the text, and returns early for items that are
 * not a LiveVideoItemPageBuilder. For those items it sets the typeface, text colour and thumbnail,
 * then sets or clears the tap handler depending on whether getLink found a URL. getLink prefers
 * the media URL over the link URL, and getImage returns the promo image URL.
 */
package com.evrerel.flagship.features.pagebuilder.holders;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.evrerel.flagship.features.pagebuilder.SectionLayoutView;
import com.evrerel.flagship.features.sections.model.BaseFeatureItem;
import com.evrerel.flagship.features.sections.model.FeatureItem;
import com.evrerel.flagship.features.sections.model.Headline;
import com.evrerel.flagship.features.sections.model.Item;
import com.evrerel.flagship.features.sections.model.Link;
import com.evrerel.flagship.features.sections.model.LiveVideoItemPageBuilder;
import com.evrerel.flagship.features.sections.model.Media;
import com.evrerel.text.TypefaceCache;
import com.lorvalor.android.sections.R;
import com.lorvalor.android.volley.toolbox.NetworkAnimatedImageView;

import java.util.List;

public class LiveVideoViewHolder extends PopupHolder {
    /**
     * Both views are looked up once in the constructor; image may be null if the layout lacks the
     * thumbnail, which bind checks.
     */
    public final TextView text;
    public final NetworkAnimatedImageView image;
    /**
     * Loaded from the cache on the first bind and reused by later binds of the same holder.
     */
    public Typeface franklinTypefaceBold = null;

    public LiveVideoViewHolder(View view) {
        super(view);
        text = view.findViewById(R.id.live_video_text);
        image = view.findViewById(R.id.image_live_video_thumbnail);
    }

    @Override
    public void bind(final Item item, int index) {
        super.bind(item, index);
        // This night or day colour applies only on the early-return path; items that reach the end
        // get white text.
        boolean isNightMode = ((SectionLayoutView.DefaultEnvironment)environment).isNightModeEnabled();
        int color = isNightMode ? R.color.popup_text_night :
						R.color.popup_text;

        text.setTextColor(ContextCompat.getColor(itemView.getContext(), color));

        text.setText("");

        if (!(item instanceof LiveVideoItemPageBuilder)) {
            return;
        }


        final LiveVideoItemPageBuilder liveVideoItemPageBuilder = (LiveVideoItemPageBuilder) item;
        final String link = getLink(item);

        String s = "";
        String labelStr = null;
        String headlineStr = "";
        // Label "LIVE" with headline "Debate" gives "LIVE Debate", a null or empty label gives
        // "Debate", and a missing headline gives "" even when a label exists.
        if (liveVideoItemPageBuilder.getItems().size() > 0) {
            BaseFeatureItem i = liveVideoItemPageBuilder.getItems().get(0);
            if (i instanceof FeatureItem) {
                Headline headline = ((FeatureItem) i).getHeadline();
                labelStr = liveVideoItemPageBuilder.getLabel() == null ? null : liveVideoItemPageBuilder.getLabel()
                        .getText();
                if (headline != null) {
                    headlineStr = TextUtils.isEmpty(labelStr) ? "" : labelStr + " ";
                    headlineStr += headline.getText();
                }
            }
        }
        s = headlineStr;

        text.setText(s);

        if (franklinTypefaceBold == null) {
            franklinTypefaceBold = TypefaceCache.getTypeface(itemView.getContext(), "Franklin-ITC-Pro-Bold.otf");
        }
        text.setTypeface(franklinTypefaceBold);

        color = android.R.color.white;
        text.setTextColor(ContextCompat.getColor(itemView.getContext(),color));


        // getImage may return null, which is passed on as the image URL.
        if (image != null) {
            image.setImageUrl(getImage(item), ((SectionLayoutView.DefaultEnvironment) environment).getImageLoader());
        }

        // The tap handler is set or cleared on each bind that gets this far, so a reused holder
        // does not keep a handler for an item that has no URL.
        if (link != null) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((SectionLayoutView.DefaultEnvironment) environment).onLiveVideoClicked(item, link);
                }
            });
        } else {
            itemView.setOnClickListener(null);
        }
    }

    /**
     * Returns the media URL when it is non-empty, otherwise the link URL; for example, an empty
     * media URL with a link present yields the link's URL. It returns null when the item type or
     * first entry does not fit, or when neither URL exists.
     */
    private String getLink(Item item) {
        if (!(item instanceof LiveVideoItemPageBuilder)) {
            return null;
        }

        List<BaseFeatureItem> list = ((LiveVideoItemPageBuilder) item).getItems();

        if (list.size() <= 0) {
            return null;
        }

        BaseFeatureItem baseFeatureItem = list.get(0);

        if (!(baseFeatureItem instanceof FeatureItem)) {
            return null;
        }

        FeatureItem featureItem = (FeatureItem) baseFeatureItem;

        Media media = featureItem.getMedia();
        if (media != null && !TextUtils.isEmpty(media.getUrl()) ) {
            return media.getUrl();
        }

        Link link = featureItem.getLink();
        return link == null ? null : link.getUrl();
    }

    /**
     * Returns the first FeatureItem's promo image URL, treating an empty URL the same as a missing
     * one by returning null.
     */
    private String getImage(Item item) {
        if (!(item instanceof LiveVideoItemPageBuilder)) {
            return null;
        }

        List<BaseFeatureItem> list = ((LiveVideoItemPageBuilder) item).getItems();

        if (list.size() <= 0) {
            return null;
        }

        BaseFeatureItem baseFeatureItem = list.get(0);

        if (!(baseFeatureItem instanceof FeatureItem)) {
            return null;
        }

        FeatureItem featureItem = (FeatureItem) baseFeatureItem;
        Media media = featureItem.getMedia();

        if (media == null || TextUtils.isEmpty(media.getPromoImageURL())) {
            return null;
        }

        return media.getPromoImageURL();
    }
}
