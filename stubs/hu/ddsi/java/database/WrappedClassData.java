// Stand-in for the storage engine hu.ddsi.java.database: in memory, only what this project calls.
package hu.ddsi.java.database;

import eu.elsavel.interfaces.simple.getBy.GetBy1;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class WrappedClassData
{
	public String className;
	public String[] fields;
	
	// Names of the fields of the class and its superclasses that the selector accepts.
	public static WrappedClassData wrap(Class cls, GetBy1<Boolean, Field> selector)
	{
		List<String> names = new ArrayList<>();
		for(Class<?> k = cls; null != k; k = k.getSuperclass())
		{
			for(Field f: k.getDeclaredFields())
			{
				if(Boolean.TRUE.equals(selector.getBy(f)))
				{
					names.add(f.getName());
				}
			}
		}
		WrappedClassData ret = new WrappedClassData();
		ret.className = cls.getName();
		ret.fields = names.toArray(new String[0]);
		return ret;
	}
}
