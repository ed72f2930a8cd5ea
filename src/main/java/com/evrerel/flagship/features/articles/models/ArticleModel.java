/*
 * Holds one article's data in public fields with getters and setters. Two accessors add behaviour:
 * getContentRestrictionCode turns a missing code into the free paywall code, and setItems copies
 * the given entries into the model's own list instead of keeping the caller's list.
 */
package com.evrerel.flagship.features.articles.models;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ArticleModel {

   public static final String TYPE_ARTICLE = "article";
   public static final String TYPE_VIDEO = "video";
   public static final String TYPE_BLOG = "blog";
   public static final String TYPE_GALLERY = "gallery";
   /**
    * These three codes are the restriction values this model defines, and CONTENT_RESTRICTION_FREE
    * is the fallback that getContentRestrictionCode reports when no code was set.
    */
   public static final String CONTENT_RESTRICTION_LIMITED = "paywall_limited";
   public static final String CONTENT_RESTRICTION_FREE = "paywall_free";
   public static final String CONTENT_RESTRICTION_SUBSCRIBER = "paywall_subscriber";
   public String id;
   public String accessLevel;
   public String title;
   public String adKey;
   public String contentRestrictionCode;
   /**
    * Starts as an empty list, so getItems returns an empty list rather than null for a new model,
    * and setItems refills this same list object.
    */
   public List<ArticleModelItem> items = new ArrayList<>();
   public List<AttachedImageItem> images;
   public Object source;
   public Date lmt;
   public String sourceid;
   public String sourceSection;

   public String getAccessLevel() {
      return accessLevel;
   }

   public String getAdKey() {
      return adKey;
   }

   public String getContentRestrictionCode() {
      // A null code is reported as CONTENT_RESTRICTION_FREE, so this getter never returns null
      // even though the field can be null.
      if (contentRestrictionCode == null) {
         return CONTENT_RESTRICTION_FREE;
      }
      return contentRestrictionCode;
   }

   public String getId() {
      return id;
   }

   public List<AttachedImageItem> getImages() {
      return images;
   }

   public List<ArticleModelItem> getItems() {
      return items;
   }

   public Date getLmt() {
      return lmt;
   }

   public Object getSource() {
      return source;
   }

   public String getSourceid() {
      return sourceid;
   }

   public String getTitle() {
      return title;
   }

   public void setAccessLevel(String accessLevel) {
      this.accessLevel = accessLevel;
   }

   public void setAdKey(String adKey) {
      this.adKey = adKey;
   }

   public void setContentRestrictionCode(String contentRestrictionCode) {
      this.contentRestrictionCode = contentRestrictionCode;
   }

   public void setId(String id) {
      this.id = id;
   }

   /**
    * Unlike setItems, this keeps the caller's list itself, so later changes to that list show up
    * in this model.
    */
   public void setImages(final List<AttachedImageItem> images) {
      this.images = images;
   }

   public void setItems(final List<ArticleModelItem> items) {
      // The list is cleared and then refilled with copies of the given references, so later
      // changes to the caller's list do not reach this model; a null argument throws from addAll
      // after the clear has already run.
      this.items.clear();
      this.items.addAll(items);
   }

   public void setLmt(final Date lmt) {
      this.lmt = lmt;
   }

   public void setSource(final Object source) {
      this.source = source;
   }

   public void setSourceid(final String sourceid) {
      this.sourceid = sourceid;
   }

   public void setTitle(final String title) {
      this.title = title;
   }
}
