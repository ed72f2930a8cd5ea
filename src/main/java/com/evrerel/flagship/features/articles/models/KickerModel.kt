/*
 * A text item that also carries a nullable story type.
 */
package com.evrerel.flagship.features.articles.models

class KickerModel(var storyType: String? = null) : TextItem()
