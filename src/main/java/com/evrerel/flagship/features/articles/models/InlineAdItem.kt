/*
 * Row of an inline ad; its AdViewInfo is what AdView.bind takes.
 */
package com.evrerel.flagship.features.articles.models

import com.evrerel.flagship.features.articles.AdViewInfo

class InlineAdItem(val adViewInfo: AdViewInfo)
