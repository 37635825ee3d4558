// Stand-in for the storage engine hu.ddsi.java.database: in memory, only what this project calls.
package hu.ddsi.java.database;

import java.util.IdentityHashMap;
import java.util.Map;
import java.util.TreeMap;

// Rows in id order, and the id of each instance stored or handed out; GenericStorage locks on it.
public class GenericStoreDatabase
{
	static class Row
	{
		final Class<?> cls;
		final Map<String, Object> values;
		
		Row(Class<?> cls, Map<String, Object> values)
		{
			this.cls = cls;
			this.values = values;
		}
	}
	
	final TreeMap<Long, Row> rows = new TreeMap<>();
	final Map<Object, Long> ids = new IdentityHashMap<>();
	long lastId = 0;
}
