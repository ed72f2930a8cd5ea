/*
 * Holds one shared Gson built once in the static initializer. That Gson has custom deserializers
 * for Media, Item and BaseFeatureItem and uses the PageDateFormat pattern for dates. getGson
 * returns that same instance on every call.
 */
package com.evrerel.flagship.features.sections.model;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/*
 * Mapper: simple utility class providing a ready-to-use gson reference object.
 */
public final class Mapper {

	public static final Mapper INSTANCE;
	public static final Gson gson;

	static {
		INSTANCE = null;
		gson = new GsonBuilder()
				.registerTypeAdapter(Media.class, new MediaDeserializer())
				.registerTypeAdapter(Item.class, new ItemDeserializer())
				.registerTypeAdapter(BaseFeatureItem.class, new BaseFeatureItemDeserializer())
				.setDateFormat(MapperKt.PageDateFormat)
				.create();
	}

	public static final Gson getGson() {
		return gson;
	}
}
