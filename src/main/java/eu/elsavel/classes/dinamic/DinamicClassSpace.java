/*
 * Keeps a name-keyed cache of class descriptors and fills it from a loader function or from parsed
 * data descriptors. getClassByName answers from the cache and calls the loader for missing names,
 * passing this space so the loader can resolve related names recursively. parseDescriptor builds
 * an array, enum or class descriptor, resolving its component, superclass and interfaces through
 * the same space, and registerClass stores each result and binds it to this space.
 */
package eu.elsavel.classes.dinamic;

import eu.elsavel.asserts.AssertArgument;
import eu.elsavel.classes.ClassDescriptor;
import eu.elsavel.classes.ClassFieldDescriptor;
import eu.elsavel.classes.ClassSpace;
import eu.elsavel.collection.CollectionTools;
import eu.elsavel.collection.enumerations.EnumLike;
import eu.elsavel.collection.enumerations.SimpleEnumLike;
import eu.elsavel.collection.map.MapTools;
import eu.elsavel.datareprez.DataArray;
import eu.elsavel.datareprez.DataObject;
import eu.elsavel.interfaces.simple.getBy.GetBy1;
import eu.elsavel.interfaces.simple.getBy.GetBy2;
import eu.elsavel.reflect.Mirror;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class DinamicClassSpace implements ClassSpace
{
	/**
	 * A concurrent map, so entries added by nested loads do not break discoverAll's iteration over
	 * the values.
	 */
	protected final ConcurrentMap<String, ClassDescriptor> knowClasses = new ConcurrentHashMap<>();
	protected final GetBy2<ClassDescriptor, DinamicClassSpace, String> classLoader;
	public DinamicClassSpace(GetBy1<ClassDescriptor, String> classLoader)
	{
		this.classLoader = (cs, name) -> classLoader.getBy(name);
	}
	
	public DinamicClassSpace(GetBy2<ClassDescriptor, DinamicClassSpace, String> classLoader)
	{
		this.classLoader = classLoader;
	}
	
	@Override
	public ClassDescriptor getClassByName(String name)
	{
		// The loader builds names that are not cached yet. It receives this space so that nested
		// lookups land in the same cache.
		return MapTools.getOrCreate(knowClasses, name, (key)-> classLoader.getBy(this, key));
	}
	
	public boolean registerClass(String className, ClassDescriptor classDescriptor)
	{
		// The descriptor is bound to this space even when the name is taken, but putIfAbsent keeps
		// the first descriptor. The method always returns true.
		classDescriptor.setClassSpace(this);
		knowClasses.putIfAbsent(className, classDescriptor);
		return true;
	}
	
	public ClassDescriptor tryGetClass(String key)
	{
		// Reads only the cache and never calls the loader, so unknown names give null.
		return knowClasses.get(key);
	}

	public ClassDescriptor parseDescriptor(DataObject obj)
	{
		String key = obj.getString("fullName");
		AssertArgument.assertNotNull(key, "fullName");
		
		ClassDescriptor ret = tryGetClass(key);
		if(null != ret)
		{
			registerClass(key, ret);
			return ret;
		}
		
		// parseDescriptorUnit registers as well, and putIfAbsent makes the second registration a
		// no-op. An array of an unresolvable component gives null, which is not registered.
		ret = parseDescriptorUnit(obj);
		if(null != ret)
		{
			registerClass(key, ret);
		}
		return ret;
	}
	
	public static GetBy2<ClassDescriptor, DinamicClassSpace, String> createJavaNativeClassLoader(GetBy1<ClassDescriptor, Class<?>> wrapper)
	{
		return new GetBy2<ClassDescriptor, DinamicClassSpace, String>()
		{
			@Override
			public ClassDescriptor getBy(DinamicClassSpace cs, String name)
			{
				try
				{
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
	
	protected ClassDescriptor parseDescriptorUnit(DataObject obj)
	{
		// Only one shape is built: isArray is checked before isEnum, and anything else is read as
		// a plain class.
		String key = obj.getString("fullName");
		boolean isArray = obj.getBoolean("isArray");
		boolean isEnum = obj.getBoolean("isEnum");

		if(isArray)
		{
			// The component may be a name string or a nested descriptor object; see
			// fetchOrParseClass.
			ClassDescriptor cd = fetchOrParseClass(obj.get("arrayComponent"));
			if(null == cd)
			{
				return null;
			}
			
			DinamicClassDescriptor ret = DinamicClassDescriptor.createArrayType(cd);
			registerClass(key, ret);
			
			return ret;
		}
		
		if(isEnum)
		{
			DataArray raw = obj.getArray("enums");
			EnumLike[] vals = new EnumLike[raw.size()];
			
			for(int i=0;i<vals.length;++i)
			{
				// Only each constant's name is read, e.g. enums [{name:"A"},{name:"B"}] gives two
				// SimpleEnumLike values in that order.
				vals[i] = new SimpleEnumLike(raw.getObject(i).getString("name"));
			}
			
			DinamicClassDescriptor ret = DinamicClassDescriptor.createEnumeration(key, vals);
			registerClass(key, ret);
			
			return ret;
		}
		
		
		DataArray fields = obj.getArray("fields");
		DinamicClassField[] dcf = new DinamicClassField[fields.size()];
		for(int i=0;i<fields.size();++i)
		{
			DataObject field = fields.getObject(i);
			String dc = field.getString("declaringClass");
			String type = field.getString("type");
			String name = field.getString("name");
			DataArray annotations = field.optArray("annotations");
			// The field's full name joins declaring class and field name, e.g. "a.B" and "x" give
			// "a.B.x". Annotations are parsed only when present.
			dcf[i] = DinamicClassField.create(field.getInt("modifiers"), this, type, name, dc+"."+name, true, null == annotations ? null : DinamicClassAnnotation.parse(annotations));
		}
		
		ArrayList<ClassDescriptor> supers = new ArrayList<ClassDescriptor>();
		Object sc = obj.opt("superClass");
		
		if(null != sc)
		{
			supers.add(fetchOrParseClass(sc));
		}
		
		DataArray arr = obj.getArray("superInterfaces");
		for(int i=0;i<arr.size();++i)
		{
			supers.add(fetchOrParseClass(arr.getObject(i)));
		}
		
		DinamicClassDescriptor ret = DinamicClassDescriptor.createClass(supers, key, obj.getInt("modifiers"), dcf);
		// The fields are created before their class, so their owner is set afterwards.
		for(DinamicClassField f:dcf)
		{
			f.ownerClass = ret;
		}
		
		registerClass(key, ret);
		return ret;
	}
	
	public void discoverAll()
	{
		// Shared across the whole walk, so each type is visited at most once.
		Set<ClassDescriptor> discoveredClasses = new HashSet<>();
		
		for(ClassDescriptor c:knowClasses.values())
		{
			discoverType(discoveredClasses, c);
		}
	}
	
	protected void discoverType(Set<ClassDescriptor> discoveredClasses, ClassDescriptor c)
	{
		// The visited set stops endless recursion when types refer to each other or to themselves.
		// A field type this space cannot resolve is null and is skipped.
		if(null == c || discoveredClasses.contains(c))
		{
			return;
		}
		
		discoveredClasses.add(c);
		
		//discover type
		{
			// These are called only for their effect on the descriptor; the results are discarded.
			c.getSuperTypes();
			c.getComponentType();
		}
		
		for(ClassFieldDescriptor f:c.getAllField())
		{
			discoverType(discoveredClasses, f.getType());
		}
	}
	
	protected ClassDescriptor fetchOrParseClass(Object o)
	{
		// A string is resolved as a name, which may call the loader. Anything else is cast to
		// DataObject and parsed.
		if(o instanceof String)
		{
			return getClassByName((String) o);
		}
		
		return parseDescriptor((DataObject) o);
	}

	public Set<String> listClasses()
	{
		// Returns the map's live key view, so later registrations and removals show up in it.
		return knowClasses.keySet();
	}
	
	public List<ClassDescriptor> getLoadedClasses()
	{
		return CollectionTools.inlineAdd(new ArrayList<ClassDescriptor>(), knowClasses.values());
	}

	public boolean removeClass(String className)
	{
		// True only when the name was cached.
		return null != knowClasses.remove(className);
	}
}
