/*
 * Adapts a reflected Field to the field descriptor and property interfaces. Its type is resolved
 * through JavaClassDescriptor on each call, and its annotations are parsed once and then cached.
 * The shared PROPS table publishes declaringClass, type, name, modifiers and annotations, with the
 * class and the type given as names rather than descriptors.
 */
package eu.elsavel.classes.java;

import eu.elsavel.classes.ClassAnnotationDescriptor;
import eu.elsavel.classes.ClassDescriptor;
import eu.elsavel.classes.ClassFieldDescriptor;
import eu.elsavel.interfaces.ObjectWithProperty;
import eu.elsavel.interfaces.ObjectWithPropertyStorage;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Describes a reflected field; published with the declaring class and the type by name.
 */
public class JavaClassField implements ClassFieldDescriptor, ObjectWithProperty
{
	protected final Field field;
	protected List<ClassAnnotationDescriptor> annotations;
	
	/**
	 * Shared by all instances and filled once by the static block; its insertion order is the
	 * order that keys() returns.
	 */
	protected static ObjectWithPropertyStorage<JavaClassField> PROPS = new ObjectWithPropertyStorage<>();
	static
	{
		PROPS.addExaminer("declaringClass", (JavaClassField given)->{return given.field.getDeclaringClass().getName();});
		PROPS.addExaminer("type", (JavaClassField given)->{return given.field.getType().getName();});
		PROPS.addExaminer("name", (JavaClassField given)->{return given.getName();});
		PROPS.addExaminer("modifiers", (JavaClassField given)->{return given.getModifiers();});
		PROPS.addExaminer("annotations", (JavaClassField given)->{return given.getAnnotations();});
	}
	
	public JavaClassField(Field field)
	{
		this.field = field;
	}
	
	/**
	 * Makes one wrapper per field, in the array's order.
	 */
	public static List<JavaClassField> wrapAll(Field[] fields)
	{
		List<JavaClassField> ret = new ArrayList<>();
		for(Field f: fields)
		{
			ret.add(new JavaClassField(f));
		}
		return ret;
	}

	@Override
	public String getName()
	{
		return field.getName();
	}

	@Override
	public ClassDescriptor getType()
	{
		return JavaClassDescriptor.getOfJavaClass(field.getType());
	}

	@Override
	public int getModifiers()
	{
		return field.getModifiers();
	}

	@Override
	public List<ClassAnnotationDescriptor> getAnnotations()
	{
		// Parsed on first access.
		if(null == annotations)
		{
			annotations = JavaClassAnnotationDescriptor.parse(field.getAnnotations());
		}
		return annotations;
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
}
