package eu.elsavel.collection.map;

import java.util.LinkedHashMap;

//a map for few entries, keeping insertion order
public class SmallMap<K, V> extends LinkedHashMap<K, V>
{
	public SmallMap()
	{
		super(4);
	}
}
