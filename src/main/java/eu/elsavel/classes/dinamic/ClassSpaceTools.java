/*
 * Builds DinamicClassSpace instances and the loader functions they resolve names with. The
 * factories wrap a given loader in addArrayFetch, which answers JVM-style array names by asking
 * the space for the component type and passes every other name to the wrapped loader.
 * createUsualClassSpace also registers descriptors for common built-in Java types. Lookups go from
 * the space to the loader and back to the space, so component types are resolved and cached in the
 * same space.
 */
package eu.elsavel.classes.dinamic;

import eu.elsavel.classes.ClassDescriptor;
import eu.elsavel.classes.ClassSpace;
import eu.elsavel.classes.java.JavaClassDescriptor;
import eu.elsavel.datareprez.DataArray;
import eu.elsavel.interfaces.simple.getBy.GetBy1;
import eu.elsavel.interfaces.simple.getBy.GetBy2;
import eu.elsavel.reflect.Mirror;
import eu.elsavel.semantic.references.MayNull;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ClassSpaceTools
{
	public static void injectJavaTypes(DinamicClassSpace cs, Class<?>... clss)
	{
		for(Class<?> cls:clss)
		{
			// Keys come from Class.getName(), so primitives are registered under names such as
			// "int".
			cs.registerClass(cls.getName(), JavaClassDescriptor.getOfJavaClass(cls));
		}
	}
	
	public static void injectBasicJavaClasses(DinamicClassSpace cs)
	{
		injectJavaTypes(cs,
			void.class, Void.class,
			boolean.class, Boolean.class,
			byte.class, Byte.class,
			char.class, Character.class, 
			short.class, Short.class,
			int.class, Integer.class,
			long.class, Long.class,
			float.class, Float.class,
			double.class, Double.class,
			BigDecimal.class, BigInteger.class,
			String.class, Date.class
		);
	}
	
	public static <CS extends ClassSpace> DinamicClassSpace createUsualClassSpace(GetBy2<ClassDescriptor, CS , String> classLoader)
	{
		DinamicClassSpace ret = createMinimalClassSpace(classLoader);
		injectBasicJavaClasses(ret);
		return ret;
	}
	
	public static <C extends ClassDescriptor, CS extends ClassSpace> DinamicClassSpace createMinimalClassSpace(GetBy2<C, CS, String> classLoader)
	{
		return new DinamicClassSpace((GetBy2) addArrayFetch(classLoader));
	}
	
	public static DinamicClassSpace createStandaloneClassSpaceWithArraySupport(@MayNull DataArray classDescriptors)
	{
		// With no wrapped loader, the only names this space knows are array names and the
		// descriptors parsed from classDescriptors. Null gives a space with no parsed descriptors.
		DinamicClassSpace ret = new DinamicClassSpace(addArrayFetch(null));
		
		if(null != classDescriptors)
		{
			for(int i=0;i<classDescriptors.size();++i) ret.parseDescriptor(classDescriptors.getObject(i));
		}
		
		return ret;
	}
	
	public static GetBy2<ClassDescriptor, ClassSpace, String> createJavaNativeClassLoader(GetBy1<ClassDescriptor, Class> wrapper)
	{
		return new GetBy2<ClassDescriptor, ClassSpace, String>()
		{
			@Override
			public ClassDescriptor getBy(ClassSpace cs, String name)
			{
				try
				{
					// Failures such as an unknown name are handed to Mirror.propagateAnyway; null
					// is returned only if that call returns.
					return wrapper.getBy(Class.forName(name));
				}
				catch(Exception e)
				{
					Mirror.propagateAnyway(e);
					return null;
				}
			}
		};
	}
	
	/**
	 * Matches a one-level object array name, e.g. "[Ljava.lang.String;" captures
	 * "java.lang.String".
	 */
	protected static Pattern ONE_LEVEL_ARRAY = Pattern.compile("^\\[L(.*);$");
	/**
	 * Any other name starting with "[" loses one bracket, e.g. "[[Ljava.lang.String;" captures
	 * "[Ljava.lang.String;". The space resolves that through this loader again, so nesting unwinds
	 * one level per lookup.
	 */
	protected static Pattern MULTI_LEVEL_ARRAY = Pattern.compile("^\\[(.*)$");
	
	public static <C extends ClassDescriptor, CS extends ClassSpace> GetBy2<C, CS, String> addArrayFetch(GetBy2<C, CS, String> classLoader)
	{
		return new GetBy2<C, CS, String>()
		{
			@SuppressWarnings("unchecked")
			@Override
			public C getBy(CS cs, String name)
			{
				Matcher m = ONE_LEVEL_ARRAY.matcher(name);
				if(m.find())
				{
					// Resolving through cs rather than the wrapped loader caches the component and
					// finds descriptors that are already registered.
					ClassDescriptor cd = cs.getClassByName(m.group(1));
					if(null == cd)
					{
						return null;
					}
					return (C) DinamicClassDescriptor.createArrayType(cd);
				}
				
				Matcher m1 = MULTI_LEVEL_ARRAY.matcher(name);
				if(m1.find())
				{
					ClassDescriptor cd = cs.getClassByName(m1.group(1));
					if(null == cd)
					{
						return null;
					}
					return (C) DinamicClassDescriptor.createArrayType(cd);
				}
				
				// A space made without a loader resolves other names to null.
				return null == classLoader ? null : classLoader.getBy(cs, name);
			}
		};
	}
}
