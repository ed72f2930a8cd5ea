/*
 * Serializable region model that adds no members beyond Container.
 */
package com.evrerel.flagship.features.sections.model;

import java.io.Serializable;

public final class Region extends Container implements Serializable {

}
