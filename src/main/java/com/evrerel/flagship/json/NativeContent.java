/*
 * Abstract base for native content parsed from JSON, holding shared metadata, ad settings,
 * tracking data, attached images and body items. parse builds a Gson that sends the top-level
 * object through NativeContentDeserializer, which picks the concrete subclass by its type field.
 * The same Gson sends each Item through ArticleItemDeserializer and each Date through
 * DateTimeDeserializer with medium date and time styles. Subclasses share the getters, and items
 * is the only field with a setter.
 */
package com.evrerel.flagship.json;

import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.text.DateFormat;
import java.util.Date;

public abstract class NativeContent implements Serializable {
    static {
        NativeContent.class.getSimpleName();
    }

    public String type;
    public String title;
    public Date published;
    public Date lmt;
    @SerializedName("sourceurl")
    public String sourceUrl = null;
    @SerializedName("shareurl")
    public String shareUrl = null;
    @SerializedName("contenturl")
    public String contentUrl = null;
    @SerializedName("taxonomy")
    public AdTaxonomy adTaxonomy;
    @SerializedName("adProperties")
    public AdsAdditionalProperties adsAdditionalProperties;
    public String id;

    @SerializedName("sourceid")
    public String sourceid;
    @SerializedName("slug")
    public String slugId = null;
    /**
     * Reading accepts either "adkey" or "adKey" from the input; writing always uses "adkey".
     */
    @SerializedName(value = "adkey", alternate = "adKey")
    public String adKey = null;
    @SerializedName("adconfig")
    public AdConfig adConfig = null;
    /**
     * Both arrays stay null when the JSON omits them, so callers must check before iterating.
     */
    public AttachedImage[] images = null;
    public Item[] items = null;
    @SerializedName("sourcesection")
    public String sourceSection;
    public String blurb;
    public TrackingInfo omniture;
    @SerializedName("commercialnode")
    public String commercialNode = null;
    public String accessLevel;


    /**
     * A new Gson is built on every call, so no parser state is shared between parses; a null json
     * string yields null rather than an exception.
     */
    public static NativeContent parse(String json) {
        return new GsonBuilder()
                .registerTypeAdapter(NativeContent.class, new NativeContentDeserializer())
                .registerTypeAdapter(Item.class, new ArticleItemDeserializer())
                .registerTypeAdapter(Date.class,
                        new DateTimeDeserializer(DateFormat.MEDIUM, DateFormat.MEDIUM))
                .serializeNulls()
                .create()
                .fromJson(json, NativeContent.class);
    }

    public String getAccessLevel() {
        return accessLevel;
    }

    public AdConfig getAdConfig() {
        return adConfig;
    }

    public String getAdKey() {
        return adKey;
    }

    public AdsAdditionalProperties getAdsAdditionalProperties() {
        return adsAdditionalProperties;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public String getId() {
        return id;
    }

    public AttachedImage[] getImages() {
        return images;
    }

    public Item[] getItems() {
        return items;
    }

    public Date getLmt() {
        return lmt;
    }

    public TrackingInfo getOmniture() {
        return omniture;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getSlugId() {
        return slugId;
    }

    public String getSourceSection() {
        return sourceSection;
    }

    public String getSourceid() {
        return sourceid;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public void setItems(Item[] items) {
        this.items = items;
    }

    /**
     * Prints only type, title, the two dates, the three URLs and id; ad, tracking, image and item
     * data are left out.
     */
    @Override
    public String toString() {
        return "NativeContent" +
                "{type='" + type + '\'' +
                ", title='" + title + '\'' +
                ", published=" + published +
                ", lmt=" + lmt +
                ", sourceUrl='" + sourceUrl + '\'' +
                ", shareUrl='" + shareUrl + '\'' +
                ", contentUrl='" + contentUrl + '\'' +
                ", id='" + id + '\'' +
                '}';
    }
}
