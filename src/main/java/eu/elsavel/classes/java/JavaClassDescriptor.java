/*
 * Describes a Java class for the class-descriptor model by answering from java.lang.Class
 * reflection. getOfJavaClass keeps one descriptor per Class in CLS_DESCRIPTORS, built by
 * WRAP_CLASS from all instance fields. The component type and supertypes are also obtained through
 * that cache. The enum manager, component type and supertypes are computed on first request and
 * stored in fields.
 */
package eu.elsavel.classes.java;

import eu.elsavel.classes.ClassAnnotationDescriptor;
import eu.elsavel.classes.ClassDescriptor;
import eu.elsavel.classes.ClassDescriptorTools;
import eu.elsavel.classes.ClassFieldDescriptor;
import eu.elsavel.classes.ClassSpace;
import eu.elsavel.collection.enumerations.EnumManager;
import eu.elsavel.collection.enumerations.EnumTools;
import eu.elsavel.collection.map.MapTools;
import eu.elsavel.interfaces.ObjectWithProperty;
import eu.elsavel.interfaces.simple.getBy.GetBy1;
import eu.elsavel.interfaces.simple.getBy.GetBy2;
import eu.elsavel.reflect.FieldSelectTools;
import eu.elsavel.reflect.Mirror;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class JavaClassDescriptor implements ClassDescriptor, ObjectWithProperty
{
	protected ClassSpace classSpace;
	
	protected Class cls;
	protected EnumManager enums;
	
	protected List<JavaClassField> fields;
	protected List<ClassAnnotationDescriptor> annotations;
	
	protected ClassDescriptor componentType;
	
	protected JavaClassDescriptor()
	{}
	
	/**
	 * Used when the caller chooses the field set; classSpace, annotations and the lazy fields stay
	 * null until set or computed.
	 */
	public JavaClassDescriptor(Class cls, List<JavaClassField> fields)
	{
		this.cls = cls;
		this.fields = fields;
	}
	
	@Override
	public String getClassName()
	{
		return cls.getName();
	}

	@Override
	public List<? extends ClassFieldDescriptor> getAllField()
	{
		return fields;
	}

	@Override
	public boolean isEnum()
	{
		return cls.isEnum();
	}

	@Override
	public EnumManager getEnumManager()
	{
		if(null == enums)
		{
			// getEnumConstants is null for non-enum classes, so enums stays null and this check
			// repeats on every call for them.
			if(null == cls.getEnumConstants())
			{
				enums = null;
			}
			else
			{
				enums = EnumTools.createFromEnumClass(cls);
			}
		}
		
		return enums;
	}

	
	@Override
	public boolean isArray()
	{
		return cls.isArray();
	}

	@Override
	public ClassDescriptor getComponentType()
	{
		if(null == componentType)
		{
			// Non-array classes return null without caching, so the check runs on each call;
			// arrays cache the shared descriptor of their element class.
			if(null == cls.getComponentType())
			{
				return null;
			}
			componentType = getOfJavaClass(cls.getComponentType());
		}
		
		return componentType;
	}

	/**
	 * One descriptor per Class, filled on demand by MapTools.getOrCreate through WRAP_CLASS.
	 */
	protected static final ConcurrentMap<Class, JavaClassDescriptor> CLS_DESCRIPTORS = new ConcurrentHashMap<>();
	protected static final GetBy1<JavaClassDescriptor, Class> WRAP_CLASS = new GetBy1<JavaClassDescriptor, Class>()
	{
		@Override
		public JavaClassDescriptor getBy(Class cls)
		{
			if(cls == null)
			{
				return null;
			}
			JavaClassDescriptor ret = new JavaClassDescriptor();
			ret.cls = cls;
			// Takes every instance field regardless of visibility, as chosen by
			// FieldSelectTools.SELECT_ALL_INSTANCE_FIELD.
			ret.fields = JavaClassField.wrapAll(Mirror.getClassData(cls).selectFields(FieldSelectTools.SELECT_ALL_INSTANCE_FIELD));
			
			return ret;
		}
	};
	
	/**
	 * Ignores the ClassSpace argument and resolves the name with Class.forName. It wraps the
	 * result directly through WRAP_CLASS, so each call builds a new descriptor instead of reusing
	 * CLS_DESCRIPTORS.
	 */
	public static final GetBy2<ClassDescriptor, ClassSpace, String> JAVA_CLASS_LOADER = new GetBy2<ClassDescriptor, ClassSpace, String>()
	{
		@Override
		public ClassDescriptor getBy(ClassSpace cs, String name)
		{
			try
			{
				return WRAP_CLASS.getBy(Class.forName(name));
			}
			catch (ClassNotFoundException e)
			{
				// null is returned only if Mirror.propagateAnyway returns normally.
				Mirror.propagateAnyway(e);
				return null;
			}
		}
	};
	
	public static JavaClassDescriptor getOfJavaClass(Class javaClass)
	{
		return MapTools.getOrCreate(CLS_DESCRIPTORS, javaClass, WRAP_CLASS);
	}

	public int getModifiers()
	{
		return cls.getModifiers();
	}

	
	protected List<ClassDescriptor> supers;
	@Override
	public List<ClassDescriptor> getSuperTypes()
	{
		// Built once: the superclass first (absent for interfaces, primitives and Object), then
		// the interfaces in the order getInterfaces gives, each taken from the shared cache.
		if(null == supers)
		{
			List<ClassDescriptor> add = new ArrayList<>();
			Class c = cls.getSuperclass();
			if(null != c)
			{
				add.add(getOfJavaClass(c));
			}
			
			for(Class cl: cls.getInterfaces())
			{
				add.add(getOfJavaClass(cl));
			}
			
			supers = Collections.unmodifiableList(add);
		}
		
		return supers;
	}

	@Override
	public boolean isInterface()
	{
		return cls.isInterface();
	}
	
	@Override
	public Object get(String key)
	{
		return ClassDescriptorTools.classPropGet(this, key);
	}

	@Override
	public String[] keys()
	{
		// classPropKeys takes no argument, so every descriptor reports the same key list.
		return ClassDescriptorTools.classPropKeys();
	}

	@Override
	public ClassSpace getClassSpace()
	{
		return classSpace;
	}

	@Override
	public void setClassSpace(ClassSpace classSpace)
	{
		this.classSpace = classSpace;
	}

	@Override
	public List<ClassAnnotationDescriptor> getAnnotations()
	{
		return annotations;
	}
	
}
