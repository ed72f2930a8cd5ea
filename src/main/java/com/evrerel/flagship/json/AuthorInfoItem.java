/*
 * An Item subclass that declares no fields of its own.
 */
package com.evrerel.flagship.json;

public class AuthorInfoItem extends Item {
}
