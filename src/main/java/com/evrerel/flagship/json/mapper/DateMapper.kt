package com.evrerel.flagship.json.mapper

public object DateMapper {
    @JvmStatic
    public fun getDate(item: com.evrerel.flagship.json.DateItem): com.evrerel.flagship.features.articles.models.DateModel {
        return com.evrerel.flagship.features.articles.models.DateModel().apply {
            isHeader = item.isHeader()
            // A missing date stays null, and the reader hides the date line.
            content = item.content?.time
        }
    }
}
