/*
 * A GenericImage subclass that adds nothing; all of its fields come from GenericImage and
 * AttachedImage.
 */
package com.evrerel.flagship.json;

public class ImageItem extends GenericImage {
}
