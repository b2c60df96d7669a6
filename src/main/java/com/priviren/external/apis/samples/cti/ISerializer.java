/*
 * Turns objects into strings, and strings back into objects of a requested class.
 */
package com.priviren.external.apis.samples.cti;

public interface ISerializer {
	<T> String serialize(T object);

	<T> T deSerialize(String json, Class<T> clazz);
}
