/*
 * A per-type table of property readers: each key maps to a function applied to the subject, so one
 * shared table serves every instance of T.
 */
package eu.elsavel.interfaces;

import java.util.LinkedHashMap;
import java.util.Map;

import eu.elsavel.interfaces.simple.getBy.GetBy1;

public class ObjectWithPropertyStorage<T>
{
	protected final Map<String, GetBy1<Object, T>> examiners = new LinkedHashMap<>();
	
	public void addExaminer(String key, GetBy1<Object, T> examiner)
	{
		// Reusing a key replaces its reader but keeps the key's original position.
		examiners.put(key, examiner);
	}
	
	//null for an unknown key
	public Object get(T subject, String key)
	{
		GetBy1<Object, T> examiner = examiners.get(key);
		return null == examiner ? null : examiner.getBy(subject);
	}
	
	//keys in the order added
	public String[] keys()
	{
		return examiners.keySet().toArray(new String[0]);
	}
}
