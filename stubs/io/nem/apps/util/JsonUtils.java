// Stand-in for the NEM library's JSON helper, handing on to Gson.
package io.nem.apps.util;

import com.google.gson.Gson;

/**
 * JSON to and from objects.
 */
public class JsonUtils {

	private static final Gson GSON = new Gson();

	/**
	 * Writes an object as JSON.
	 *
	 * @param object the object
	 * @return the JSON
	 */
	public static String toJson(final Object object) {
		return GSON.toJson(object);
	}

	/**
	 * Reads an object from JSON.
	 *
	 * @param json the JSON
	 * @param type the object's class
	 * @return the object
	 */
	public static <T> T fromJson(final String json, final Class<T> type) {
		return GSON.fromJson(json, type);
	}
}
