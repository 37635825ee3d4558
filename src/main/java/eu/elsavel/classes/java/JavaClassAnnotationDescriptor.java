/*
 * Turns a runtime Annotation into a plain descriptor. parse reads each no-argument member of the
 * annotation type by reflection. It keeps strings, primitive-like values, nested annotations (as
 * descriptors) and annotation arrays (as descriptor lists), and drops everything else. The type
 * name and member map are exposed through the ClassAnnotationDescriptor getters and through the
 * static PROPS examiner table that get and keys use.
 */
package eu.elsavel.classes.java;

import eu.elsavel.classes.ClassAnnotationDescriptor;
import eu.elsavel.collection.list.NullList;
import eu.elsavel.collection.map.SmallMap;
import eu.elsavel.interfaces.ObjectWithProperty;
import eu.elsavel.interfaces.ObjectWithPropertyStorage;
import eu.elsavel.reflect.Mirror;
import eu.elsavel.reflect.PrimitiveTools;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class JavaClassAnnotationDescriptor implements ClassAnnotationDescriptor, ObjectWithProperty
{
	/**
	 * Transient, so Java serialization skips it; getExtraDataMap creates an empty map again
	 * whenever it is null.
	 */
	protected transient Map<String, Object> extraData;
	
	public Map<String, Object> getExtraDataMap()
	{
		if(null == extraData)
		{
			extraData = new SmallMap<>();
		}
		
		return extraData;
	}
	
	protected String type;
	protected Map<String, Object> data;
	
	/**
	 * Shared by every instance; get and keys answer only the "type" and "data" keys registered in
	 * the static block below.
	 */
	protected static ObjectWithPropertyStorage<JavaClassAnnotationDescriptor> PROPS = new ObjectWithPropertyStorage<>();
	static
	{
		PROPS.addExaminer("type", (JavaClassAnnotationDescriptor given)->{return given.type;});
		PROPS.addExaminer("data", (JavaClassAnnotationDescriptor given)->{return given.data;});
	}
	
	/**
	 * Leaves type and data null; parse fills both right after construction.
	 */
	protected JavaClassAnnotationDescriptor()
	{}
	
	/**
	 * Starts with an empty mutable data map, unlike parse, which wraps its map as unmodifiable.
	 */
	public JavaClassAnnotationDescriptor(String type)
	{
		this.type = type;
		this.data = new SmallMap<>();
	}
	
	@Override
	public String getType()
	{
		return type;
	}

	@Override
	public Map<String, Object> getAnnotationData()
	{
		return data;
	}

	@Override
	public Object get(String key)
	{
		return PROPS.get(this, key);
	}

	@Override
	public String[] keys()
	{
		return PROPS.keys();
	}

	public static JavaClassAnnotationDescriptor parse(Annotation ann)
	{
		JavaClassAnnotationDescriptor ret = new JavaClassAnnotationDescriptor();
		
		Class<? extends Annotation> t = ann.annotationType();
		ret.type = t.getCanonicalName();
		Map<String, Object> data = new SmallMap<>();
		
		for(Method m: t.getMethods())
		{
			try
			{
				// equals takes a parameter and is skipped here, since only zero-argument members
				// can be invoked with no arguments.
				if(0 != m.getParameterCount())
				{
					continue;
				}
				
				String name = m.getName();
				if(("hashCode".equals(name))
					||("toString".equals(name))
					||("annotationType".equals(name))
				)
				{
					continue;
				}

				Object add = m.invoke(ann);
				
				// Grouping is (non-null and primitive) or String, so a null value falls into the
				// else branch, stays null and is not stored.
				if(null != add && PrimitiveTools.isPrimitiveClass(add.getClass()) || add instanceof String)
				{
					//primitives and strings are stored as they are
				}
				else
				{
					if(add instanceof Annotation)
					{
						add = parse((Annotation) add);
					}
					else if(add instanceof Annotation[])
					{
						add = parse((Annotation[])add);
					}
					else
					{
						// Any other value type is discarded, so its member name is left out of
						// data entirely.
						add = null;
					}
				}
				
				if(null != add)
				{
					data.put(name, add);
				}
			}
			catch(Exception e)
			{
				Mirror.propagateAnyway(e);
			}
		}
		
		ret.data = Collections.unmodifiableMap(data);
		
		return ret;
	}
	
	public static List<ClassAnnotationDescriptor> parse(Annotation []annotations)
	{
		// A null array yields the shared NullList.instance rather than a new list; otherwise the
		// result keeps the input order.
		if(null == annotations)
		{
			return NullList.instance;
		}
		
		List<ClassAnnotationDescriptor> ret = new ArrayList<>();
		for(int i=0;i<annotations.length;i++)
		{
			ret.add(parse(annotations[i]));
		}
		
		return ret;
	}
}
