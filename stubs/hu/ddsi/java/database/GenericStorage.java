// Stand-in for the storage engine hu.ddsi.java.database: in memory, only what this project calls.
package hu.ddsi.java.database;

import eu.elsavel.query.LogicalGroup;
import java.lang.reflect.Constructor;
import java.math.BigDecimal;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class GenericStorage
{
	public static <T> T getObjectByIDDescendantOf(long id, Class<T> cls, GenericStoreDatabase db)
	{
		synchronized(db)
		{
			GenericStoreDatabase.Row row = db.rows.get(id);
			return null == row || !cls.isAssignableFrom(row.cls) ? null : load(id, row, cls, db);
		}
	}
	
	// Rows of cls or a descendant that the group accepts, in id order; a null group accepts all.
	public static <T> void getAllObjectsByQuery(Class<T> cls, LogicalGroup group, Collection<? super T> ret, GenericStoreDatabase db, GsdbExtraCaluse... extra)
	{
		synchronized(db)
		{
			for(Map.Entry<Long, GenericStoreDatabase.Row> e: db.rows.entrySet())
			{
				if(cls.isAssignableFrom(e.getValue().cls) && accepts(group, e.getValue().values))
				{
					ret.add(load(e.getKey(), e.getValue(), cls, db));
				}
			}
		}
	}
	
	// Replaces the row of a known instance, else inserts a row with the next id.
	public static long storeObject(Object o, GenericStoreDatabase db)
	{
		Map<String, Object> values = new HashMap<>();
		try
		{
			for(FieldData fd: GenericStorageMappingData.getOrCollectAllClassData(o.getClass()).storedFd)
			{
				values.put(fd.name, fd.field.get(o));
			}
		}
		catch(IllegalAccessException e)
		{
			throw new RuntimeException(e);
		}
		synchronized(db)
		{
			Long id = db.ids.get(o);
			if(null == id || !db.rows.containsKey(id))
			{
				id = ++db.lastId;
				db.ids.put(o, id);
			}
			db.rows.put(id, new GenericStoreDatabase.Row(o.getClass(), values));
			return id;
		}
	}
	
	public static void deleteObject(Object o, GenericStoreDatabase db)
	{
		synchronized(db)
		{
			Long id = db.ids.remove(o);
			if(null != id)
			{
				db.rows.remove(id);
			}
		}
	}
	
	public static Long getID(Object o, GenericStoreDatabase db)
	{
		synchronized(db)
		{
			return db.ids.get(o);
		}
	}
	
	// A fresh instance with the row's values; the db records its id.
	static <T> T load(long id, GenericStoreDatabase.Row row, Class<T> cls, GenericStoreDatabase db)
	{
		try
		{
			Constructor<?> c = row.cls.getDeclaredConstructor();
			c.setAccessible(true);
			Object o = c.newInstance();
			for(FieldData fd: GenericStorageMappingData.getOrCollectAllClassData(row.cls).storedFd)
			{
				fd.field.set(o, row.values.get(fd.name));
			}
			db.ids.put(o, id);
			return cls.cast(o);
		}
		catch(ReflectiveOperationException e)
		{
			throw new RuntimeException(e);
		}
	}
	
	// "or": any part accepts (none when empty); "and": every part accepts.
	static boolean accepts(LogicalGroup g, Map<String, Object> values)
	{
		if(null == g)
		{
			return true;
		}
		for(LogicalGroup.Condition c: g.conditions)
		{
			if(g.or == matches(c, values.get(c.field)))
			{
				return g.or;
			}
		}
		for(LogicalGroup sub: g.groups)
		{
			if(g.or == accepts(sub, values))
			{
				return g.or;
			}
		}
		return !g.or;
	}
	
	// Numbers compare by value, anything else by its text (an enum's is its name).
	static boolean matches(LogicalGroup.Condition c, Object v)
	{
		int cmp = v instanceof Number && c.value instanceof Number
			? new BigDecimal(v.toString()).compareTo(new BigDecimal(c.value.toString()))
			: text(v).compareTo(text(c.value));
		switch(c.op)
		{
			case "=": return 0 == cmp;
			case "!=": return 0 != cmp;
			case "<": return cmp < 0;
			case "<=": return cmp <= 0;
			case ">": return cmp > 0;
			case ">=": return cmp >= 0;
			default: throw new IllegalArgumentException("Unknown operator: " + c.op);
		}
	}
	
	static String text(Object o)
	{
		return o instanceof Enum ? ((Enum<?>) o).name() : String.valueOf(o);
	}
}
