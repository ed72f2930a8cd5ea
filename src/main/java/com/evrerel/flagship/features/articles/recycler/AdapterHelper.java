/*
 * Turns an ArticleModel into the flat list of display items an article recycler shows, and holds
 * the styles, spans and click wiring those items use. The constructor resolves each style resource
 * and the line spacing once from the theme. getContentItemsFromArticle walks the article's items
 * in order. It keeps each text or list item in the shared builder, with its block info in
 * currentTextBlockInfo, until the next item, an ad or the end flushes it as a styled
 * SpannableString, and it places ads and one story gap between items. Item classes map to view
 * types through ContentItemsTypesMap or, for classes registered at runtime, through customHolders.
 */
package com.evrerel.flagship.features.articles.recycler;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.QuoteSpan;
import android.text.style.URLSpan;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.selrator.ads.articles.AdViewInfoImpl;
import com.evrerel.flagship.features.articles.AdViewInfo;
import com.evrerel.flagship.features.articles.models.ArWikitudeModelItem;
import com.evrerel.flagship.features.articles.models.ArticleModel;
import com.evrerel.flagship.features.articles.models.ArticleModelItem;
import com.evrerel.flagship.features.articles.models.AuthorInfoModel;
import com.evrerel.flagship.features.articles.models.BylineModel;
import com.evrerel.flagship.features.articles.models.DateModel;
import com.evrerel.flagship.features.articles.models.DeckModel;
import com.evrerel.flagship.features.articles.models.GalleryParentItem;
import com.evrerel.flagship.features.articles.models.GalleryTitleModel;
import com.evrerel.flagship.features.articles.models.InlineAdItem;
import com.evrerel.flagship.features.articles.models.InlinePlayableMediaContentItem;
import com.evrerel.flagship.features.articles.models.InstagramPlayableItem;
import com.evrerel.flagship.features.articles.models.InterstitialLinkModel;
import com.evrerel.flagship.features.articles.models.KickerModel;
import com.evrerel.flagship.features.articles.models.MediaItem;
import com.evrerel.flagship.features.articles.models.OlympicsMedalsModel;
import com.evrerel.flagship.features.articles.models.PlayableMediaItem;
import com.evrerel.flagship.features.articles.models.PullQuoteItem;
import com.evrerel.flagship.features.articles.models.QuoteItem;
import com.evrerel.flagship.features.articles.models.RatingModel;
import com.evrerel.flagship.features.articles.models.StoryGapItem;
import com.evrerel.flagship.features.articles.models.TextBlockInfo;
import com.evrerel.flagship.features.articles.models.TextItem;
import com.evrerel.flagship.features.articles.models.TextList;
import com.evrerel.flagship.features.articles.models.TitleModel;
import com.evrerel.flagship.features.articles.models.TwitterItem;
import com.evrerel.text.BlockquoteSpan;
import com.evrerel.text.GlobalFontAdjustmentSpan;
import com.evrerel.text.WpTextAppearanceSpan;
import com.evrerel.view.ProportionalLayout;
import com.lorvalor.android.articles.R;
import com.lorvalor.android.volley.toolbox.AnimatedImageLoader;
import com.lorvalor.android.volley.toolbox.NetworkAnimatedImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdapterHelper {

    /**
     * Maps an item's exact runtime class to its view type; lookups use getClass(), so a subclass
     * of a registered class is not found here. Two classes share Video and two share ImageGallery.
     */
    public static Map<Class<?>, Integer> ContentItemsTypesMap = new HashMap<>();

    static {
        ContentItemsTypesMap.put(PullQuoteItem.class, AdapterHelper.PullQuote);
        ContentItemsTypesMap.put(TextItem.class, AdapterHelper.Text);
        ContentItemsTypesMap.put(InstagramPlayableItem.class, AdapterHelper.Social);
        ContentItemsTypesMap.put(TwitterItem.class, AdapterHelper.Twitter);
        ContentItemsTypesMap.put(PlayableMediaItem.class, AdapterHelper.Video);
        ContentItemsTypesMap.put(InlinePlayableMediaContentItem.class, AdapterHelper.Video);
        ContentItemsTypesMap.put(GalleryParentItem.class, AdapterHelper.ImageGallery);
        ContentItemsTypesMap.put(MediaItem.class, AdapterHelper.ImageGallery);
        ContentItemsTypesMap.put(TextList.class, AdapterHelper.Lists);
        ContentItemsTypesMap.put(BylineModel.class, AdapterHelper.BylineType);
        ContentItemsTypesMap.put(DateModel.class, AdapterHelper.DateType);
        ContentItemsTypesMap.put(AuthorInfoModel.class, AdapterHelper.AuthorInfo);
        ContentItemsTypesMap.put(InlineAdItem.class, AdapterHelper.AdView);
        ContentItemsTypesMap.put(KickerModel.class, AdapterHelper.KickerType);
        ContentItemsTypesMap.put(TitleModel.class, AdapterHelper.TitleType);
        ContentItemsTypesMap.put(DeckModel.class, AdapterHelper.Deck);
        ContentItemsTypesMap.put(GalleryTitleModel.class, AdapterHelper.GalleryTitle);
        ContentItemsTypesMap.put(ArWikitudeModelItem.class, AdapterHelper.Wikitude);
        ContentItemsTypesMap.put(OlympicsMedalsModel.class, AdapterHelper.Olympics);
        ContentItemsTypesMap.put(InterstitialLinkModel.class, AdapterHelper.InterstitialType);
        ContentItemsTypesMap.put(QuoteItem.class, AdapterHelper.QuoteType);
        ContentItemsTypesMap.put(RatingModel.class, AdapterHelper.RatingBarType);
    }

    /**
     * Registrations for item classes not in ContentItemsTypesMap, keyed by view-type id;
     * getContentItemsFromArticle matches an item's exact class against CustomItem.type, while
     * findCustomType also accepts subclasses.
     */
    public static final SparseArray<CustomItem> customHolders = new SparseArray<>();

    /**
     * Builds the holder for a custom view type; createCustomHolder passes in the id the factory
     * was found under.
     */
    public interface CustomHolderFactory {
        ArticleContentHolder createViewHolder(ViewGroup parent, int viewType);
    }

    /**
     * Pairs an item class with the factory that builds its holder.
     */
    public static class CustomItem {
        public Class<? extends ArticleModelItem> type;
        public CustomHolderFactory factory;
    }

    /**
     * Style resource ids resolved from the theme in the constructor, each with a built-in fallback
     * style.
     */
    public final int textItemStyle;
    public final int textItemSubheadStyle;
    public final int textItemFooterStyle;
    public final int textItemIntroStyle;
    public final int textItemLetterStyle;
    public final int textItemLinkStyle;
    public final int inlineHeaderStyle;
    public final int pullQuoteStyle;
    public final int pullQuoteCaptionStyle;
    public final int imageCaptionStyle;
    public final int imageCaptionPrependStyle;
    public final int textBylineStyle;
    public final int textDatelineStyle;
    public final int textHeadlineStyle;
    /**
     * Unlike the style fields, the blockquote color is a resolved color int and the margin and
     * width are pixel sizes, passed as they are to BlockquoteSpan.
     */
    public final int blockquoteLineColor;
    public final int blockquoteMargin;
    public final int blockquoteLineWidth;
    public final int textKickerStyle;
    public final int textStoryTypeStyle;
    public final int textDeckStyle;
    public final int galleryTitleStyle;
    public final int videoCaptionStyle;
    public final int blockQuoteStyle;
    public final int ratingTitleStyle;
    public final int ratingTextStyle;

    /**
     * Line spacing read from the body text style and the headline style; extra is in pixels and
     * defaults to 0, mult defaults to 1.0.
     */
    public final float textSpacingExtra;
    public final float textSpacingMult;
    public final float headLineSpacingExtra;
    public final float headLineSpacingMult;

    public final Context context;
    public AnimatedImageLoader imageLoader;

    /**
     * Looked up on each tap by the link spans that makeLinkClickable creates, so it must be set
     * before a link is tapped.
     */
    public ArticleItemsClickProvider articleItemsClickProvider;
    public EmbeddedGalleryClick embeddedGalleryClick;

    public ArticleModel article;
    public boolean nightMode;

    /**
     * View-type ids shared by ContentItemsTypesMap and the switch in getContentItemsFromArticle;
     * built-in ids here stay below 100, the threshold isCustomType uses.
     */
    public static final int CommonType = 2;
    private static final int Unsupported = 1;
    static final int Text = 3;
    public static final int AdView = 11;

    public static final int ImageGallery = 9;
    public static final int Video = 5;

    public static final int Social = 6;
    public static final int Twitter = 7;
    public static final int Lists = 10;

    public static final int PullQuote = 8;

    public static final int BylineType = 12;
    public static final int DateType = 17;
    public static final int AuthorInfo = 13;
    public static final int KickerType = 15;
    public static final int TitleType = 14;
    public static final int Deck = 16;

    public static final int InterstitialType = 21;
    public static final int QuoteType = 22;

    static final int GalleryTitle = 20;

    public static final int Wikitude = 18;
    public static final int Olympics = 19;

    public static final int RatingBarType = 23;

    /**
     * Subtype and start offset in builder of the text block being built; set by the text and list
     * branches and reset by closeOutLastTextBlock.
     */
    public final TextBlockInfo currentTextBlockInfo = new TextBlockInfo();
    /**
     * Reused buffer for pending text; getContentItemsFromArticle locks on it because it and
     * currentTextBlockInfo are per-helper state.
     */
    public final SpannableStringBuilder builder = new SpannableStringBuilder();

    /**
     * Reads the ArticleItems attributes of textStyle from the theme to fill the style fields, then
     * reads line spacing from the chosen body and headline styles; those spacing reads must come
     * after textItemStyle and textHeadlineStyle are set.
     */
    public AdapterHelper(Context ctx, AnimatedImageLoader imageLoader, int textStyle) {
        context = ctx;
        this.imageLoader = imageLoader;
        TypedArray attrMap = ctx.getTheme().obtainStyledAttributes(textStyle, R.styleable.ArticleItems);

        try {
            textItemStyle = attrMap.getResourceId(R.styleable.ArticleItems_article_text_style, R.style.ArticleText);
            textItemSubheadStyle = attrMap.getResourceId(
                    R.styleable.ArticleItems_article_text_subhead_style, R.style.ArticleText_Subhead);
            textItemFooterStyle = attrMap.getResourceId(
                    R.styleable.ArticleItems_article_text_footer_style, R.style.ArticleText_Footer);
            textItemIntroStyle = attrMap.getResourceId(
                    R.styleable.ArticleItems_article_text_intro_style, R.style.ArticleText_Intro);
            textItemLetterStyle = attrMap.getResourceId(
                    R.styleable.ArticleItems_article_text_letter_style, R.style.ArticleText_Letter);
            textItemLinkStyle = attrMap.getResourceId(
                    R.styleable.ArticleItems_article_text_link_style, R.style.ArticleText_Link);
            inlineHeaderStyle = attrMap.getResourceId(
                    R.styleable.ArticleItems_article_inline_header_style, R.style.ArticleText_InlineHeader);
            pullQuoteStyle = attrMap.getResourceId(
                    R.styleable.ArticleItems_article_pull_quote_style, R.style.ArticleText_PullQuote);
            pullQuoteCaptionStyle = attrMap.getResourceId(
                    R.styleable.ArticleItems_article_pull_quote_caption_style, R.style.ArticleText_PullQuote_Caption);
            imageCaptionStyle = attrMap.getResourceId(R.styleable.ArticleItems_article_image_caption_style,
                    R.style.ArticleText_ImageCaption);
            imageCaptionPrependStyle = attrMap.getResourceId(
                    R.styleable.ArticleItems_article_image_caption_prepend_style,
                    R.style.ArticleText_ImageCaption_Prepend);
            attrMap.getResourceId(R.styleable.ArticleItems_article_image_credit_style, R.style.ArticleText_ImageCredit);
            textBylineStyle = attrMap.getResourceId(R.styleable.ArticleItems_article_byline_style, R.style.ArticleText_Byline);
            textDatelineStyle = attrMap.getResourceId(R.styleable.ArticleItems_article_dateline_style, R.style.ArticleText_Dateline);
            textHeadlineStyle = attrMap.getResourceId(R.styleable.ArticleItems_article_headline_style, R.style.ArticleText_Headline);
            // The looked-up resource ids are turned into a color and pixel sizes here, once,
            // instead of on each span creation.
            blockquoteLineColor = ContextCompat.getColor(ctx, attrMap.getResourceId(
                    R.styleable.ArticleItems_article_blockquote_color, R.color.article_text_blockquote_margin_color));
            blockquoteMargin = ctx.getResources().getDimensionPixelSize(attrMap.getResourceId(
                    R.styleable.ArticleItems_article_blockquote_margin, R.dimen.article_text_blockquote_margin_color_size));
            blockquoteLineWidth = ctx.getResources().getDimensionPixelSize(attrMap.getResourceId(
                    R.styleable.ArticleItems_article_blockquote_width, R.dimen.article_text_blockquote_margin_gap_size));
            textKickerStyle = attrMap.getResourceId(R.styleable.ArticleItems_article_kicker_style, R.style.ArticleText_Kicker);
            textStoryTypeStyle = attrMap.getResourceId(R.styleable.ArticleItems_article_story_type_style, R.style.ArticleText_Kicker_StoryType);
            textDeckStyle = attrMap.getResourceId(R.styleable.ArticleItems_article_deck_style, R.style.ArticleText_Deck);
            galleryTitleStyle = attrMap.getResourceId(R.styleable.ArticleItems_article_gallery_title_style, R.style.ArticleText_GalleryTitle);
            videoCaptionStyle = attrMap.getResourceId(R.styleable.ArticleItems_article_video_caption_style, R.style.ArticleVideoCaption);
            blockQuoteStyle = attrMap.getResourceId(R.styleable.ArticleItems_article_block_quote_style, R.style.ArticleText_BlockQuote);
            ratingTitleStyle = attrMap.getResourceId(R.styleable.ArticleItems_article_rating_bar_title_style,
                    R.style.ArticleRatingBarTitle);
            ratingTextStyle = attrMap.getResourceId(R.styleable.ArticleItems_article_rating_bar_text_style,
                    R.style.ArticleRatingBarText);
        } finally {
            // Recycled in finally so the TypedArray is returned even if a lookup throws.
            attrMap.recycle();
        }

        // Spacing attributes are read from the chosen text style resource itself, not from the
        // theme.
        TypedArray textAppearance = ctx.obtainStyledAttributes(textItemStyle, R.styleable.ArticleItems);

        try {
            textSpacingExtra = textAppearance.getDimensionPixelSize(R.styleable.ArticleItems_article_line_spacing_extra, 0);
            textSpacingMult = textAppearance.getFloat(R.styleable.ArticleItems_article_line_spacing_mult, 1.0f);
        } finally {
            textAppearance.recycle();
        }

        TypedArray headlineAppearance = ctx.obtainStyledAttributes(textHeadlineStyle, R.styleable.ArticleItems);
        try {
            headLineSpacingExtra = headlineAppearance.getDimensionPixelSize(
                    R.styleable.ArticleItems_article_line_spacing_extra, 0);
            headLineSpacingMult = headlineAppearance.getFloat(R.styleable.ArticleItems_article_line_spacing_mult, 1.0f);
        } finally {
            headlineAppearance.recycle();
        }
    }

    /**
     * Fetches the registration for viewType from customHolders and delegates to its factory; the
     * id must already be registered.
     */
    public ArticleContentHolder createCustomHolder(ViewGroup parent, int viewType) {
        return customHolders.get(viewType).factory.createViewHolder(parent, viewType);
    }

    /**
     * Sets the slot's aspect ratio from the image's reported size and, once the bitmap arrives,
     * may switch the slot to wrap content. For example 1600 by 900 gives 1600/900, about 1.78; a
     * null or non-positive width or height leaves the ratio at 0.
     */
    public void setMediaSlotAspectRatio(Integer imageWidth, Integer imageHeight, final ProportionalLayout mediaSlotView) {
        final NetworkAnimatedImageView imageView = (NetworkAnimatedImageView) mediaSlotView.findViewById(R.id.article_media_image);
        float aspectRatio = 0;
        // Nulls become 0 so the unboxed comparisons below never meet a null.
        imageWidth = imageWidth == null ? 0 : imageWidth;
        imageHeight = imageHeight == null ? 0 : imageHeight;
        if (imageWidth > 0 && imageHeight > 0) {
            aspectRatio = ((float)imageWidth) / imageHeight;
        }
        mediaSlotView.setAspectRatio(aspectRatio);

        imageView.setBitmapLoadListener(new NetworkAnimatedImageView.BitmapLoadListener() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap) {
                // Both bitmap dimensions must be below the slot's current size; a bitmap as large
                // in either one keeps the proportional slot.
                if(bitmap.getWidth() < mediaSlotView.getWidth() && bitmap.getHeight() <
                    mediaSlotView.getHeight()) {
                        final ViewGroup.LayoutParams layoutParams = mediaSlotView.getLayoutParams();
                        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        // Clears the ratio together with switching to WRAP_CONTENT, the same 0
                        // used above when the size is unknown.
                        mediaSlotView.setAspectRatio(0);
                        mediaSlotView.setLayoutParams(layoutParams);

                }
            }
        });
    }

    public float getTextSpacingMult() {
        return textSpacingMult;
    }

    public float getTextSpacingExtra() {
        return textSpacingExtra;
    }

    /**
     * Applies the style for the current block's subtype to cs from currentTextBlockInfo.start to
     * the end, then resets type and start. For example "extra" or "trailer" gets the footer style,
     * while a null or unknown type gets the plain body style.
     */
    public final void closeOutLastTextBlock(SpannableStringBuilder cs) {
        currentTextBlockInfo.paragraphCount = 0;
        // An empty block gets no span, and its type and start are left as they were.
        if(currentTextBlockInfo.start >= cs.length()) {
            return;
        }

        int style;

        if ("subhead".equals(currentTextBlockInfo.type)) {
            style = textItemSubheadStyle;
        } else if ("extra".equals(currentTextBlockInfo.type) || "trailer".equals(currentTextBlockInfo.type)) {
            style = textItemFooterStyle;
        } else if ("intro".equals(currentTextBlockInfo.type)) {
            style = textItemIntroStyle;
        } else if ("letter".equals(currentTextBlockInfo.type)) {
            style = textItemLetterStyle;
        } else if ("blockquote".equals(currentTextBlockInfo.type)) {

            // Blockquote blocks get the drawn side line on top of the plain body style.
            cs.setSpan(new BlockquoteSpan(blockquoteLineColor, blockquoteMargin, blockquoteLineWidth),
                    currentTextBlockInfo.start, cs.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            style = textItemStyle;
        } else {
            style = textItemStyle;
            //in case there was an embedded blockquote [<blockquote> inside <text>]
            QuoteSpan[] toRemove = cs.getSpans(0, cs.length(), QuoteSpan.class);
            // Spans are searched from 0, not from the block start, so QuoteSpans anywhere in cs
            // are removed.
            for (QuoteSpan s : toRemove) {
                cs.removeSpan(s);
            }
        }

        // EXCLUSIVE_EXCLUSIVE keeps text appended later from taking on this style.
        cs.setSpan(new WpTextAppearanceSpan(context, style), currentTextBlockInfo.start,
                cs.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Reset so the next text or list item records its own subtype and start.
        currentTextBlockInfo.type = null;
        currentTextBlockInfo.start = 0;
    }

    /**
     * Flushes pending builder text as one display item and does nothing when builder is empty, so
     * it can be called before any non-text item.
     */
    public final void closeOutTextView(List<Object> displayItems) {
        if (builder.length() > 0) {
            closeOutLastTextBlock(builder);
            // The copy is taken before builder.clear(), which drops spans as well as text; the
            // SpannableString keeps both.
            SpannableString spannableString = new SpannableString(builder);
            builder.clear();
            // GlobalFontAdjustmentSpan covers the whole string, on top of the per-block style.
            spannableString.setSpan(new GlobalFontAdjustmentSpan(), 0, spannableString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            displayItems.add(spannableString);
        }
    }

    /**
     * Builds credit, a space, then caption, each with its own style; caption "Sunset" and credit
     * "Photo" give "Photo Sunset" with the prepend style on 0 to 5 and the caption style on 6 to
     * 12. Returns null when caption is null or empty and credit is null, and turns URLSpans
     * carried in the inputs into clickable links.
     */
    public CharSequence getCaption(CharSequence caption, CharSequence credit) {
        SpannableStringBuilder captionSb = new SpannableStringBuilder();

        if (caption != null && caption.length() > 0) {
            int start = captionSb.length();
            captionSb.append(caption);
            captionSb.setSpan(new WpTextAppearanceSpan(context, imageCaptionStyle), start,
                    captionSb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // A non-null credit is prepended even when empty, which still adds the separating space.
        if (credit != null) {
            // Inserting at 0 twice puts the credit before the space; the caption span already set
            // shifts right with its text.
            captionSb.insert(0, " ");
            captionSb.insert(0, credit);
            captionSb.setSpan(new WpTextAppearanceSpan(context, imageCaptionPrependStyle),
                    0, credit.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        if (captionSb.length() == 0) {
            return null;
        }

        // Set after the credit insert so it covers the whole combined text.
        captionSb.setSpan(new GlobalFontAdjustmentSpan(), 0, captionSb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        URLSpan[] spans = captionSb.getSpans(0, captionSb.length(), URLSpan.class);

        if (spans != null) {
            for (URLSpan span : spans) {
                makeLinkClickable(captionSb, span);
            }
        }

        return captionSb;
    }

    /**
     * Reads android:textAllCaps from the given style resource, false when the style does not set
     * it.
     */
    public boolean isAllCaps(int style) {
        TypedArray textAppearance = null;
        try {
            textAppearance = context.obtainStyledAttributes(style,
                new int[] {
                    android.R.attr.textAllCaps
                });
            return textAppearance.getBoolean(0, false);
        } finally {
            if (textAppearance != null) {
                textAppearance.recycle();
            }
        }

    }

    /**
     * Unlike getCaption, a null or empty title gives an empty builder, not null.
     */
    public CharSequence getInlineTitle(CharSequence title) {
        SpannableStringBuilder titleSb = new SpannableStringBuilder();
        if (TextUtils.isEmpty(title)) {
            return titleSb;
        }

        titleSb.append(title);

        titleSb.setSpan(new WpTextAppearanceSpan(context, inlineHeaderStyle), 0, title.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        titleSb.setSpan(new GlobalFontAdjustmentSpan(), 0, title.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return titleSb;
    }

    /**
     * For example createKey(3, "video") returns "pos: 3::video".
     */
    public String createKey(final int position, final String type) {
        return "pos: " + position + "::" + type;
    }

    /**
     * Returns the article followed by its display items in body order: non-text items as
     * themselves, each text or list item as a SpannableString, ads from adViewsMap, and at most
     * one StoryGapItem. adViewsMap is keyed by item index: an ad at key i goes before item i, and
     * key items.length marks the end ad.
     */
    public List<Object> getContentItemsFromArticle(ArticleModel article,
                                                   SparseArray<AdViewInfo> adViewsMap) {

        // builder and currentTextBlockInfo are shared by every call on this helper, so calls are
        // serialized on builder.
        synchronized (builder) {

            List<Object> displayItems = new ArrayList<>();

            // Clears text left in the buffer so none carries into this article.
            builder.clear();

            // The article model itself is always display item 0.
            displayItems.add(article);

            final int numItems;
            final ArticleModelItem[] items = article.getItems().toArray(new ArticleModelItem[article.getItems().size()]);

            int bodyLocationOfTitle = -1;
            numItems = items != null ? items.length : 0;
            Integer type;

            //Copy text between <text> tags, placing divided content in place
            for (int i = 0; i < numItems; i++) {

                /**
                 * Check for ads that belong before this item
                 */
                Integer key = i;
                // Index of the last display item before anything for item i is added; kept in case
                // item i starts the body after a header.
                int lastDisplayIndex = displayItems.size() - 1;

                // The ad is placed even when item i is null or of an unknown class. Pending text
                // from earlier items is flushed first, so it stays before the ad.
                if (adViewsMap.indexOfKey(key) >= 0) {
                    closeOutTextView(displayItems);
                    displayItems.add(new InlineAdItem(adViewsMap.get(key)));
                }

                if (items[i] == null) {
                    continue;
                }

                // Look up the view type registered for this item's class
                type = ContentItemsTypesMap.get(items[i].getClass());

                // The item is added here when a custom registration matches; an unmatched class is
                // dropped and also skips the header check below.
                if (type == null) {
                    //Support dynamically-defined types
                    Class<?> myType = items[i].getClass();

                    //loop through dynamic types and see if any match
                    for (int typeID = 0; typeID < customHolders.size(); typeID++) {
                        if (customHolders.valueAt(typeID).type == myType) {
                            type = customHolders.keyAt(typeID);
                            break;
                        }
                    }

                    if (type != null) {
                        //we have a match. flush the text display if needed, as is done for
                        //predefined types
                        closeOutTextView(displayItems);
                        displayItems.add(items[i]);
                    } else {
                        continue;
                    }
                }

                switch (type) {
                    case Text: {
                        TextItem li = (TextItem) items[i];
                        String contents = li.getContent();
                        CharSequence toAdd;

                        // text/plain content is used unparsed; any other mime is parsed as HTML,
                        // with null content becoming an empty string.
                        if ("text/plain".equals(li.getMime())) {
                            toAdd = li.getContent();
                        } else {
                            toAdd = contents == null ? "" : Html.fromHtml(contents);
                        }

                        String subtype = li.getSubType();

                        // The newline goes onto the previous item's text before it is flushed, so
                        // a text item directly followed by another text or list item ends with a
                        // line break.
                        if (builder.length() > 0) {
                            builder.append("\n");
                        }

                        // Flushing here makes each text item its own SpannableString instead of
                        // merging it with the previous one.
                        closeOutTextView(displayItems);

                        // After a flush the builder is empty, so start is 0 and the subtype's
                        // style covers this whole item.
                        if (currentTextBlockInfo.type == null) {
                            currentTextBlockInfo.type = subtype;
                            currentTextBlockInfo.start = builder.length();
                        }

                        builder.append(toAdd);
                        break;
                    }
                    case Unsupported: {
                        break;
                    }
                    case Lists: {
                        //get the list entries
                        TextList tl = (TextList) items[i];
                        String[] stringArray = tl.getContent();

                        String subtype = tl.getSubType();


                        if (builder.length() > 0) {
                            builder.append("\n");
                        }

                        closeOutTextView(displayItems);

                        if (currentTextBlockInfo.type == null) {
                            currentTextBlockInfo.type = subtype;
                            currentTextBlockInfo.start = builder.length();
                        }

                        // Each formatted entry is followed by a blank line; a null array adds no
                        // entries but still records this subtype for the block.
                        if (stringArray != null) {

                            for (int j = 0; j < stringArray.length; j++) {
                                final CharSequence formattedItem = tl.getFormattedItem(j);
                                builder.append(formattedItem);
                                builder.append("\n\n");
                            }
                        }

                        break;
                    }
                    // Other built-in types are shown as the model object itself, after pending
                    // text is flushed so the body order is kept.
                    case CommonType:
                    case Video:
                    case Social:
                    case Twitter:
                    case ImageGallery:
                    case PullQuote:
                    case BylineType:
                    case AuthorInfo:
                    case TitleType:
                    case KickerType:
                    case DateType:
                    case Deck:
                    case InterstitialType:
                    case QuoteType:
                    case Wikitude:
                    case RatingBarType:
                    case Olympics: {
                        closeOutTextView(displayItems);
                        displayItems.add(items[i]);
                        break;
                    }
                }

                // Records where the first body item after a header starts; the story gap is
                // inserted there after the loop.
                int pos = i - 1;

                if (!items[i].isHeader() && pos >= 0 &&
                        items[pos] != null && items[pos].isHeader()) {

                    // For example, with display items [article, title], item 0 a header and item 1
                    // not, lastDisplayIndex is 1 and the gap later lands at index 2, between
                    // header and body.
                    if (bodyLocationOfTitle == -1) {
                        bodyLocationOfTitle = lastDisplayIndex;
                    }
                }
            }

            /**
             * Check for ad that belongs at the end of the article
             */
            final Integer key = numItems;
            // Values in adViewsMap must be AdViewInfoImpl for this cast. An end ad other than
            // INLINE_FOOTER is added before the pending text is flushed, so it comes before the
            // article's last text item.
            if (adViewsMap.indexOfKey(key) >= 0 && ((AdViewInfoImpl) adViewsMap.get(key)).type !=
                    AdViewInfo.AdType.INLINE_FOOTER.ordinal()) {
                displayItems.add(new InlineAdItem(adViewsMap.get(key)));
            }

            if (builder.length() > 0) {
                closeOutTextView(displayItems);
            }

            // The bounds check keeps the gap from being appended after the last item, as when
            // nothing follows the recorded position.
            if (bodyLocationOfTitle >= 0 && bodyLocationOfTitle + 1 < displayItems.size()) {
                displayItems.add(bodyLocationOfTitle + 1, new StoryGapItem());
            }

            // An INLINE_FOOTER end ad comes last, after the flushed text and the story gap.
            if (adViewsMap.indexOfKey(key) >= 0 && ((AdViewInfoImpl) adViewsMap.get(key)).type ==
                    AdViewInfo.AdType.INLINE_FOOTER.ordinal()) {
                displayItems.add(new InlineAdItem(adViewsMap.get(key)));
            }

            return displayItems;
        }
    }

    /**
     * Swaps one URLSpan for a ClickableSpan over the same range with the same flags, and adds the
     * link text style there. The URL is captured now; the click handler is fetched from
     * articleItemsClickProvider on each tap, and the tap is ignored when it returns null.
     */
    public final void makeLinkClickable(SpannableStringBuilder strBuilder, final URLSpan span) {
        final int start = strBuilder.getSpanStart(span);
        final int end = strBuilder.getSpanEnd(span);
        int flags = strBuilder.getSpanFlags(span);
        final String url = span.getURL();
        ClickableSpan clickable = new ClickableSpan() {
            public void onClick(View view) {
                ArticleItemsClick click = articleItemsClickProvider.getArticleItemsClick();
                if (click != null) {
                    click.onLinkClick(url);
                }
            }
        };
        // Removing the URLSpan means taps reach onLinkClick instead of URLSpan's own URL opening.
        strBuilder.removeSpan(span);
        strBuilder.setSpan(clickable, start, end, flags);
        strBuilder.setSpan(new WpTextAppearanceSpan(context, textItemLinkStyle),
                start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Copies captionString into a new builder and converts each URLSpan in the copy, leaving the
     * input unchanged.
     */
    public SpannableStringBuilder makeLinkClickable(CharSequence captionString) {
        SpannableStringBuilder spannableString = new SpannableStringBuilder(captionString);
        URLSpan[] spans = spannableString.getSpans(0, captionString.length(), URLSpan.class);
        if (spans != null) {
            for (URLSpan span : spans) {
                makeLinkClickable(spannableString, span);
            }
        }
        return spannableString;
    }

    /**
     * Ids of 100 and above count as custom; the built-in ids above are all below that.
     */
    public boolean isCustomType(int type) {
        return type >= 100;
    }

    /**
     * Returns the id of the first registration whose class the object is an instance of,
     * subclasses included, or null if none matches.
     */
    public Integer findCustomType(Object o) {
        for (int i = 0; i < customHolders.size(); i++) {
            if (customHolders.valueAt(i).type.isInstance(o)) {
                return customHolders.keyAt(i);
            }
        }
        return null;
    }
}
