/*
 * Holds one implementation per type in a concurrent map; put overwrites, and get gives null for a
 * type never put.
 */
package net.zensator.tesseract.neoforge.proxy;

import com.google.common.collect.Maps;

import java.util.Map;

public final class Proxies
{
	private static final Map<Class<?>, Object> PROXIES = Maps.newConcurrentMap();
	
	public static <T> void put(Class<T> type, T proxy)
	{
		PROXIES.put(type, proxy);
	}
	
	public static <T> T get(Class<T> type)
	{
		return type.cast(PROXIES.get(type));
	}
}
