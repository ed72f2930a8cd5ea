/*
 * Groups blurb items with their shared display info; either may be null.
 */
package com.evrerel.flagship.features.sections.model

import java.io.Serializable

data class Blurbs(@JvmField val items: List<BlurbItem>?,
                  val info: BlurbInfo?) : Serializable
