/*
 * Pairs a blurb's optional text with its bullet type.
 */
package com.evrerel.flagship.features.sections.model

import java.io.Serializable

data class BlurbItem(val text: String?, val type: BulletType) : Serializable
