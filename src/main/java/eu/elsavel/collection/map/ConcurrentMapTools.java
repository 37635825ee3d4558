/*
 * Get-or-create for concurrent maps, delegating to MapTools.getOrCreate, whose putIfAbsent keeps
 * one winner per key.
 */
package eu.elsavel.collection.map;

import java.util.concurrent.ConcurrentMap;

import eu.elsavel.interfaces.simple.getBy.GetBy1;

public class ConcurrentMapTools
{
	public static <K, V> V getOrCreate(ConcurrentMap<K, V> map, K key, GetBy1<V, K> creator)
	{
		return MapTools.getOrCreate(map, key, creator);
	}
}
