/*
 * Container subtype for a column; it inherits its child items.
 */
package com.evrerel.flagship.features.sections.model;

public final class Column extends Container {
}
