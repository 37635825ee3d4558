/*
 * Reflection helpers: a class wrapper that gathers fields along the superclass chain, and a way to
 * throw any Throwable without declaring it.
 */
package eu.elsavel.reflect;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import eu.elsavel.interfaces.simple.getBy.GetBy1;

public class Mirror
{
	/**
	 * Shared zero-length arrays, used as the type argument of toArray calls.
	 */
	public static final String[] emptyStringArray = new String[0];
	public static final Field[] emptyFieldArray = new Field[0];
	
	public static class ClassData
	{
		protected final Class cls;
		
		public ClassData(Class cls)
		{
			this.cls = cls;
		}
		
		//declared fields of the class, then of its superclasses, accepted by the selector
		public Field[] selectFields(GetBy1<Boolean, Field> selector)
		{
			List<Field> ret = new ArrayList<>();
			for(Class c = cls;null != c;c = c.getSuperclass())
			{
				for(Field f:c.getDeclaredFields())
				{
					// Boolean.TRUE.equals treats a null answer from the selector as a rejection.
					if(Boolean.TRUE.equals(selector.getBy(f)))
					{
						ret.add(f);
					}
				}
			}
			return ret.toArray(emptyFieldArray);
		}
		
		public Field[] select(GetBy1<Boolean, Field> selector)
		{
			return selectFields(selector);
		}
	}
	
	public static ClassData getClassData(Class cls)
	{
		return new ClassData(cls);
	}
	
	//rethrows t as it is, checked or not
	public static void propagateAnyway(Throwable t)
	{
		// Never returns normally; the Throwable always propagates.
		Mirror.<RuntimeException>sneakyThrow(t);
	}
	
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> void sneakyThrow(Throwable t) throws T
	{
		// The cast is erased, so with T bound to RuntimeException a checked exception passes
		// without a throws clause.
		throw (T) t;
	}
}
