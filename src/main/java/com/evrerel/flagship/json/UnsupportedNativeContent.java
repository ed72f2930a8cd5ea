/*
 * A NativeContent subclass that declares no members of its own.
 */
package com.evrerel.flagship.json;

public class UnsupportedNativeContent extends NativeContent {
}
