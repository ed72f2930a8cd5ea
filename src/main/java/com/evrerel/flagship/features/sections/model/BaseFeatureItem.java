package com.evrerel.flagship.features.sections.model;

import java.io.Serializable;

/**
 * Entry of a Feature. BaseFeatureItemDeserializer picks the subclass from the keys present.
 */
public abstract class BaseFeatureItem implements Serializable {
}
