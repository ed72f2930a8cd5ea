/*
 * A link target made of a nullable URL and a LinkType, both mutable.
 */
package com.evrerel.flagship.features.sections.model

import java.io.Serializable

data class Link(var url: String? = null,
                var type: LinkType? = null) : Serializable
