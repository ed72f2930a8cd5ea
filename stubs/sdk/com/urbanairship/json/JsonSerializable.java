/* Stand-in for the push SDK's JSON type (com.urbanairship.json, served by no registry here). */
package com.urbanairship.json;

public interface JsonSerializable {
    JsonValue toJsonValue();
}
