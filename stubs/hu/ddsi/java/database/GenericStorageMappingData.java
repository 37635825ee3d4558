// Stand-in for the storage engine hu.ddsi.java.database: in memory, only what this project calls.
package hu.ddsi.java.database;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class GenericStorageMappingData
{
	static final ConcurrentHashMap<Class<?>, GenericStorageMappingData> CACHE = new ConcurrentHashMap<>();
	
	// Non-static, non-transient fields of the class and its superclasses.
	public FieldData[] storedFd;
	
	public static GenericStorageMappingData getOrCollectAllClassData(Class cls)
	{
		return CACHE.computeIfAbsent(cls, c ->
		{
			List<FieldData> fds = new ArrayList<>();
			for(Class<?> k = c; null != k; k = k.getSuperclass())
			{
				for(Field f: k.getDeclaredFields())
				{
					if(!f.isSynthetic() && 0 == (f.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)))
					{
						fds.add(new FieldData(f));
					}
				}
			}
			GenericStorageMappingData ret = new GenericStorageMappingData();
			ret.storedFd = fds.toArray(new FieldData[0]);
			return ret;
		});
	}
}
