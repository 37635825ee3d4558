package eu.elsavel.collection.map;

import java.util.Map;

import eu.elsavel.interfaces.simple.getBy.GetBy1;

public class MapTools
{
	//no computeIfAbsent: the creator may write the same map
	public static <K, V> V getOrCreate(Map<K, V> map, K key, GetBy1<V, K> creator)
	{
		V ret = map.get(key);
		if(null != ret)
		{
			return ret;
		}
		ret = creator.getBy(key);
		if(null == ret)
		{
			return null;
		}
		V prev = map.putIfAbsent(key, ret);
		return null == prev ? ret : prev;
	}
}
