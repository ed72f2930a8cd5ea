/*
 * Converts four article item types into their display models. Each one copies the header flag and
 * its text fields straight across. Unlike the quote mappers, these parse no HTML, so the content
 * keeps any markup it had and a later step decides how to show it.
 */
package com.evrerel.flagship.json.mapper

import com.evrerel.flagship.features.articles.models.KickerModel
import com.evrerel.flagship.features.articles.models.TextItem
import com.evrerel.flagship.features.articles.models.TextList
import com.evrerel.flagship.features.articles.models.TitleModel

public object TextMapper {
    @JvmStatic
    public fun getTitleModel(item: com.evrerel.flagship.json.TitleItem): TitleModel {
        return TitleModel().apply {
            isHeader = item.isHeader()
            content = item.content
        }
    }

    @JvmStatic
    public fun getKickerModel(item: com.evrerel.flagship.json.KickerItem): KickerModel {
        return KickerModel().apply {
            isHeader = item.isHeader()
            content = item.content
            storyType = item.storyType
        }
    }

    @JvmStatic
    public fun getText(item: com.evrerel.flagship.json.SanatizedHtmlItem): TextItem {
        return TextItem().apply {
            isHeader = item.isHeader()
            // The mime type is copied along with the content, so the HTML or plain-text choice
            // stays with the model.
            content = item.content
            mime = item.mime
            subType = item.subtype
        }
    }

    @JvmStatic
    public fun getTextList(item: com.evrerel.flagship.json.ListItem): TextList {
        return TextList().apply {
            isHeader = item.isHeader()
            // The list entries pass through as the same string array, still unparsed.
            content = item.items
            subType = item.subtype
        }
    }
}
