/*
 * Gson binding for a search reply: a list of result items plus paging metadata. Each item exposes
 * headline, blurb, byline, thumbnail, date and per-site URL through SearchResultItem.
 * SerializedName maps fields to snake_case JSON keys, and the private nested classes model the
 * objects those keys hold. Item getters read parsed fields null-safely and fall back to null, the
 * canonical URL or the current time when parts are absent.
 */
package com.lorvalor.arcsearch;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.evrerel.flagship.content.search.SearchResultItem;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class ArcSearchResponse {

    public static class ArcSearchResultItem implements SearchResultItem {
        @SerializedName("canonical_url")
        public String canonicalUrl;

        @SerializedName("credits")
        public Credits credits;

        @SerializedName("description")
        public BasicContainer description;

        @SerializedName("display_date")
        public Date displayDate;

        @SerializedName("headlines")
        public BasicContainer headlines;

        @SerializedName("promo_items")
        public Promo promo;

        @SerializedName("type")
        public String type;

        @SerializedName("websites")
        public Map<String, Object> websites;

        @Override public String getHeadline() {
            return headlines != null ? headlines.basic : null;
        }

        public String getWebHeadline() {
            return getHeadline();
        }

        @Override public String getBlurb() {
            return description != null ? description.basic : null;
        }

        /**
         * One author yields that author's name alone, which may be null; with several, only
         * non-null names are joined with ", ", so names A, null, B give "A, B". An empty by array
         * leaves credit null.
         */
        @Override public String getByLine() {
            String credit = null;
            if (credits == null || credits.by == null) {
                return null;
            }
            if (credits.by.length == 1) {
                credit = getAuthorName(credits.by[0]);
            } else if (credits.by.length > 1) {
                StringBuilder stringBuilder = new StringBuilder();
                for (int i = 0; i < credits.by.length; i++) {
                    if (getAuthorName(credits.by[i]) != null) {
                        if (stringBuilder.length() > 0) {
                            stringBuilder.append(", ");
                        }
                        stringBuilder.append(getAuthorName(credits.by[i]));
                    }
                }
                credit = stringBuilder.toString();
            }
            return credit;
        }

        public String getAccessLevel() {
            return "";
        }

        @Override public String getContentType() {
            return type;
        }

        /**
         * A missing display date falls back to the current clock time, so the result is never null
         * but changes between calls.
         */
        @Override public Long getDisplayDateTime() {
            if (displayDate != null) {
                return displayDate.getTime();
            }
            return System.currentTimeMillis();
        }

        public String getSystemId() {
            return "";
        }

        /**
         * Null when there is no promo or it has no basic image.
         */
        @Override public String getThumbUrl() {
            return promo != null && promo.basic != null ? promo.basic.url : null;
        }

        public String getUrl() {
            return null;
        }

        /**
         * Returns websites[websiteName].website_url only when it is non-empty; a null or empty
         * name, a missing site entry or a blank URL all fall back to canonicalUrl.
         */
        @Override public String getUrl(String websiteName) {
            if (websites != null && websites.size() > 0 && websiteName != null
                    && !websiteName.isEmpty()) {
                // The raw cast assumes Gson parsed each site entry as a string-keyed map; a
                // non-map value throws ClassCastException.
                Map<String, String> website = (Map) websites.get(websiteName);
                if (website != null && website.size() > 0) {
                    String theUrl = website.get("website_url");
                    if (theUrl != null && !theUrl.isEmpty()) {
                        return theUrl;
                    } else {
                        return canonicalUrl;
                    }
                } else {
                    return canonicalUrl;
                }
            }
            return canonicalUrl;
        }

        /**
         * Prefers the author's name, else the org with every "Source: " occurrence removed, so
         * "Source: Wire" becomes "Wire"; null when both are empty, and a null author throws
         * NullPointerException.
         */
        public String getAuthorName(Author author) {
            if (!TextUtils.isEmpty(author.name)) {
                return author.name;
            }
            if (!TextUtils.isEmpty(author.org)) {
                return author.org.replace("Source: ", "");
            }
            return null;
        }
    }

    private static class Author {
        @SerializedName("name")
        public String name;
        @SerializedName("org")
        public String org;
    }

    private static class Credits {
        @SerializedName("by")
        public Author[] by;
    }

    public static class Metadata {
        @SerializedName("page")
        public int page;

        @SerializedName("per_page")
        public int perPage;

        /**
         * total_hits is the count SearchResultMapper passes into SearchResult.
         */
        @SerializedName("total_hits")
        public int total;
    }

    private static class BasicContainer {
        @SerializedName("basic")
        public String basic;
    }

    private static class Image {
        @SerializedName("url")
        public String url;
    }

    private static class Promo {
        @SerializedName("basic")
        public Image basic;
    }

    @SerializedName("data")
    public List<ArcSearchResultItem> data;

    @SerializedName("metadata")
    public Metadata metadata;
}
