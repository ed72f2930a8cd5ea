/*
 * Binds a half-width item whose nested media floats beside flowing text inside one
 * ArticleFlowableView. The holder passed to the constructor renders the media. An internal
 * TextHolder built on the same flowable view renders the text. Items that do not have this shape
 * are only logged, and the views keep whatever they showed before.
 */
package com.evrerel.flagship.features.articles.recycler.holders;

import android.util.Log;
import android.view.View;

import com.evrerel.flagship.features.articles.models.HalfWidthContentItem;
import com.evrerel.flagship.features.articles.models.MediaItem;
import com.evrerel.flagship.features.articles.recycler.AdapterHelper;
import com.evrerel.flagship.features.articles.recycler.ArticleContentHolder;
import com.evrerel.view.ArticleFlowableView;

public class SideHolder extends ArticleContentHolder {

  public final ArticleFlowableView flowableView;
  public final TextHolder textHolder;
  public final ArticleContentHolder sideHolder;
  public static final String TAG = "SideHolder";

  public SideHolder(View itemView, ArticleContentHolder holder) {
    super(itemView);
    flowableView = (ArticleFlowableView) itemView;
    textHolder = new TextHolder(flowableView);
    this.sideHolder = holder;
  }

  @Override
  public void bind(Object item, int position, AdapterHelper helper) {
    this.item = item;
    if (item instanceof HalfWidthContentItem) {
      HalfWidthContentItem halfWidthContentItem = (HalfWidthContentItem) item;
      Object obj = halfWidthContentItem.getObj();
      if (obj instanceof MediaItem) {
        MediaItem mediaObj = (MediaItem) obj;
        // The media's float position is applied to the flowable view. The nested media is then
        // bound through sideHolder, and the text is bound through textHolder and also set on the
        // flowable view directly.
        flowableView.setFloatPosition(mediaObj.getFloatPosition());
        sideHolder.bind(obj, position, helper);
        textHolder.bind(halfWidthContentItem.getText(), position, helper);
        flowableView.setText(halfWidthContentItem.getText());
      } else {
        Log.d(TAG, "Nested item is not a media item");
      }
    } else {
      Log.d(TAG, "Item is not a half width content item");
    }
  }
}
