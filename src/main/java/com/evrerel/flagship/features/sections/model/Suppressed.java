/*
 * An Item subclass that declares no fields or behaviour of its own.
 */
package com.evrerel.flagship.features.sections.model;

public final class Suppressed extends Item {
}
