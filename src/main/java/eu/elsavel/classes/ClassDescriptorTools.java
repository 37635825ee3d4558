/*
 * Maps each published key to a value read from a ClassDescriptor, so any descriptor can be exposed
 * as a property object. classPropKeys lists the keys and classPropGet answers one key at a time.
 */
package eu.elsavel.classes;

import eu.elsavel.collection.enumerations.EnumLike;
import eu.elsavel.collection.enumerations.EnumManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The published form of a class, as DinamicClassSpace.parseDescriptorUnit reads it back.
 */
public class ClassDescriptorTools
{
	protected static final String[] KEYS = {"fullName", "modifiers", "isArray", "isEnum", "arrayComponent", "enums", "fields", "superClass", "superInterfaces"};
	
	public static String[] classPropKeys()
	{
		// Returns a copy, so callers cannot reorder or overwrite the shared key array.
		return KEYS.clone();
	}
	
	/**
	 * The superclass is published by name, the interfaces as whole descriptors; absent values are
	 * null.
	 */
	public static Object classPropGet(ClassDescriptor cd, String key)
	{
		switch(key)
		{
			case "fullName": return cd.getClassName();
			case "modifiers": return cd.getModifiers();
			case "isArray": return cd.isArray();
			case "isEnum": return cd.isEnum();
			case "arrayComponent":
				ClassDescriptor comp = cd.getComponentType();
				// The component is published by its name only.
				return null == comp ? null : comp.getClassName();
			case "enums":
				EnumManager em = cd.getEnumManager();
				if(null == em)
				{
					return null;
				}
				// Each enum value becomes a one-entry map {name: ...}, in the manager's order.
				List<Object> enums = new ArrayList<>();
				for(EnumLike e: em.getValues())
				{
					enums.add(Collections.singletonMap("name", e.getName()));
				}
				return enums;
			case "fields": return cd.getAllField();
			// The first super type that is not an interface is taken as the superclass; with none,
			// the result is null.
			case "superClass":
				for(ClassDescriptor s: cd.getSuperTypes())
				{
					if(!s.isInterface())
					{
						return s.getClassName();
					}
				}
				return null;
			case "superInterfaces":
				List<ClassDescriptor> ifs = new ArrayList<>();
				for(ClassDescriptor s: cd.getSuperTypes())
				{
					if(s.isInterface())
					{
						ifs.add(s);
					}
				}
				return ifs;
		}
		// An unknown key gives null.
		return null;
	}
}
