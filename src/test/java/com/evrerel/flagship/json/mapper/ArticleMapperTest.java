/*
 * Robolectric tests of ArticleMapper.getArticle, which turns parsed NativeContent into an
 * ArticleModel whose items are checked in order. load parses JSON with NativeContent.parse and
 * maps it with an empty UrlResolver and a fixed ad tag; article wraps item JSON in a minimal
 * article object. The tests cover the classpath article, galleries by image count, videos by host,
 * and items whose type is not a string.
 */
package com.evrerel.flagship.json.mapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evrerel.flagship.features.articles.models.ArticleModel;
import com.evrerel.flagship.features.articles.models.ArticleModelItem;
import com.evrerel.flagship.features.articles.models.BylineModel;
import com.evrerel.flagship.features.articles.models.DateModel;
import com.evrerel.flagship.features.articles.models.GalleryChildItem;
import com.evrerel.flagship.features.articles.models.GalleryParentItem;
import com.evrerel.flagship.features.articles.models.InlinePlayableMediaContentItem;
import com.evrerel.flagship.features.articles.models.MediaItem;
import com.evrerel.flagship.features.articles.models.PlayableMediaItem;
import com.evrerel.flagship.features.articles.models.QuoteItem;
import com.evrerel.flagship.features.articles.models.TextItem;
import com.evrerel.flagship.features.articles.models.TitleModel;
import com.evrerel.flagship.features.articles.models.VideoData;
import com.evrerel.flagship.json.NativeArticle;
import com.evrerel.flagship.json.NativeContent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class ArticleMapperTest {

    /**
     * Ad tag passed to the mapper; the PostTV video is expected to carry it and the other video is
     * expected to have none.
     */
    private static final String AD_TAG = "http://localhost/ads/preroll";

    /** Parses like ArticleRequest and maps like BGArticleFactory.mapArticle. */
    private static ArticleModel load(String json) {
        NativeContent content = NativeContent.parse(json);
        // The anonymous UrlResolver adds no behaviour of its own.
        return ArticleMapper.getArticle(content, new UrlResolver() {}, AD_TAG);
    }

    private static String article(String items) {
        // The item JSON is pasted in as is, so callers must pass comma-separated JSON objects.
        return "{\"type\":\"article\",\"id\":\"a-1\",\"items\":[" + items + "]}";
    }

    @Test
    public void nativeArticleBecomesReaderItemsInOrder() throws Exception {
        String json;
        try (InputStream in = getClass().getResourceAsStream("/native_article.json")) {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // stream as one token.
            json = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
        }
        NativeContent content = NativeContent.parse(json);
        assertTrue(content instanceof NativeArticle);
        ArticleModel model = ArticleMapper.getArticle(content, new UrlResolver() {}, AD_TAG);

        assertEquals("a-100", model.getId());
        // The last-modified time is kept in milliseconds, and the same value is the date item's
        // content.
        assertEquals(1700000000000L, model.getLmt().getTime());
        List<ArticleModelItem> items = model.getItems();
        assertEquals(6, items.size());
        assertEquals("Bridge reopens after repairs", ((TitleModel) items.get(0)).getContent());
        assertTrue(items.get(0).isHeader());
        assertEquals("By <b>Ann Lee</b>", ((BylineModel) items.get(1)).getContent());
        assertEquals(Long.valueOf(1700000000000L), ((DateModel) items.get(2)).getContent());
        TextItem text = (TextItem) items.get(3);
        // The link's href stays relative after mapping with the empty resolver.
        assertEquals("The old bridge <a href=\"/local/bridge\">opened</a> again today.", text.getContent());
        assertEquals("text/html", text.getMime());
        MediaItem image = (MediaItem) items.get(4);
        // An exact class check: a plain MediaItem, not a gallery or playable subclass.
        assertEquals(MediaItem.class, image.getClass());
        assertEquals("http://localhost/img/bridge.jpg", image.getSurfaceUrl());
        assertEquals(Integer.valueOf(1600), image.getImageWidth());
        assertEquals("The bridge at dawn", image.getImageCaption());
        // Float position 0 here; compare the gallery test, whose images are placed left and whose
        // gallery gets 1.
        assertEquals(0, image.getFloatPosition());
        QuoteItem quote = (QuoteItem) items.get(5);
        assertEquals("It is safe to cross.", quote.getContent().toString());
        assertEquals("blockquote", quote.getSubType());
    }

    @Test
    public void galleriesByImageCount() {
        // %d is filled in with the image number by String.format.
        String image = "{\"type\":\"image\",\"imageURL\":\"http://localhost/g/%d.jpg\",\"placement\":\"left\"}";
        // Galleries with 0, 1 and 2 images give 2 items: the empty one is dropped, the one-image
        // gallery becomes a plain MediaItem and the two-image one becomes a GalleryParentItem.
        ArticleModel model = load(article(
                "{\"type\":\"gallery\",\"images\":[]},"
                + "{\"type\":\"gallery\",\"images\":[" + String.format(image, 1) + "]},"
                + "{\"type\":\"gallery\",\"title\":\"Views\",\"contenturl\":\"/g/views\",\"images\":["
                + String.format(image, 2) + "," + String.format(image, 3) + "]}"));

        List<ArticleModelItem> items = model.getItems();
        assertEquals(2, items.size());
        assertEquals(MediaItem.class, items.get(0).getClass());
        assertEquals("http://localhost/g/1.jpg", ((MediaItem) items.get(0)).getSurfaceUrl());
        GalleryParentItem gallery = (GalleryParentItem) items.get(1);
        assertEquals("Views", gallery.getTitle());
        // The parent's surface URL is its first image's URL.
        assertEquals("http://localhost/g/2.jpg", gallery.getSurfaceUrl());
        assertEquals(1, gallery.getFloatPosition());
        assertEquals(2, gallery.images.size());
        GalleryChildItem second = gallery.images.get(1);
        assertEquals("http://localhost/g/3.jpg", second.getSurfaceUrl());
        // Each child keeps the gallery's contenturl as its parent URL.
        assertEquals("/g/views", second.getParentContentUrl());
    }

    @Test
    public void postTvVideoPlaysInlineWithTheAdTag() {
        // Only the first video's host is PostTV; it becomes an inline player with ads, while the
        // second becomes a playable media item.
        ArticleModel model = load(article(
                "{\"type\":\"video\",\"host\":\"PostTV\",\"mediaURL\":\"http://localhost/v/1.m3u8\",\"topPadding\":16},"
                + "{\"type\":\"video\",\"host\":\"other\",\"mediaURL\":\"http://localhost/v/2.mp4\",\"imageWidth\":640}"));

        InlinePlayableMediaContentItem inline = (InlinePlayableMediaContentItem) model.getItems().get(0);
        VideoData video = inline.getVideoItem();
        assertEquals("http://localhost/v/1.m3u8", video.videoUrl);
        assertEquals(AD_TAG, video.adTagUrl);
        assertTrue(video.isPlayAds);
        // The top padding from the JSON is carried over as an Integer.
        assertEquals(Integer.valueOf(16), inline.getTopPadding());

        PlayableMediaItem other = (PlayableMediaItem) model.getItems().get(1);
        assertEquals("video", other.getType());
        VideoData otherVideo = (VideoData) other.getSource();
        // The non-PostTV video gets no ad tag and has ads off, even though the mapper was given a
        // tag.
        assertEquals(null, otherVideo.adTagUrl);
        assertEquals(false, otherVideo.isPlayAds);
        assertEquals(Integer.valueOf(640), other.getPreviewWidth());
    }

    /** An item whose type is null, an object or an array is dropped like an unknown type; the other items stay. */
    @Test
    public void itemsWhoseTypeIsNoNameAreDropped() {
        // Three items whose type is not a JSON string, followed by one valid HTML text item that
        // must survive.
        ArticleModel model = load(article("{\"type\":null},{\"type\":{}},{\"type\":[]},"
                + "{\"type\":\"sanitized_html\",\"mime\":\"text/html\",\"content\":\"Still here.\"}"));

        assertEquals(1, model.getItems().size());
        assertEquals("Still here.", ((TextItem) model.getItems().get(0)).getContent());
    }
}
