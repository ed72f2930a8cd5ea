/*
 * A date-time pattern with a literal T between date and 24-hour time, and no zone or fraction.
 */
package com.evrerel.flagship.features.sections.model

const val PageDateFormat = "yyyy-MM-dd'T'HH:mm:ss"
