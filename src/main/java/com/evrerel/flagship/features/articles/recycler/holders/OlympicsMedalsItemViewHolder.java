/*
 * Fills the medal table view from an Olympic medals model: its title, link text and country rows,
 * plus a click handler that opens the model's link URL through the article click provider. An item
 * of any other type leaves the view unchanged.
 */
package com.evrerel.flagship.features.articles.recycler.holders;

import android.view.View;

import com.evrerel.flagship.features.articles.models.OlympicsMedalsModel;
import com.evrerel.flagship.features.articles.recycler.AdapterHelper;
import com.evrerel.flagship.features.articles.recycler.ArticleContentHolder;
import com.evrerel.flagship.json.CountryMedalItem;
import com.evrerel.olympics.OlympicsMedalsView;
import com.lorvalor.android.articles.R;

public class OlympicsMedalsItemViewHolder extends ArticleContentHolder {

  public final OlympicsMedalsView olympicsMedalsView;


  public OlympicsMedalsItemViewHolder(View itemView) {
    super(itemView);
    olympicsMedalsView = (OlympicsMedalsView) itemView.findViewById(R.id.olympics_medals_view);
  }

  @Override
  public void bind(Object item, int position, final AdapterHelper adapterHelper) {
    if (item instanceof OlympicsMedalsModel) {
      OlympicsMedalsModel olympicsMedalsModel = (OlympicsMedalsModel) item;
      final String link = olympicsMedalsModel.getLink();
      final String linkURL = olympicsMedalsModel.getLinkURL();
      // The model's title is passed to the table as its type argument.
      String type = olympicsMedalsModel.getTitle();
      CountryMedalItem[] data = olympicsMedalsModel.getData();

      // The listener captures this binding's linkURL, so each bind creates a fresh one.
      View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          adapterHelper.articleItemsClickProvider.getArticleItemsClick().onLinkClick(linkURL);
        }
      };

      olympicsMedalsView.initMedalTable(type, link, data, onClickListener);
    }
  }
}
