/*
 * Holds a class descriptor built from data by three factories: array types carry a component,
 * enumerations an EnumManager, and classes their supers and fields. isArray and isEnum only test
 * whether componentType or enums is set. Published properties are answered through
 * ClassDescriptorTools. The class space is assigned after construction through setClassSpace.
 */
package eu.elsavel.classes.dinamic;

import eu.elsavel.classes.ClassAnnotationDescriptor;
import eu.elsavel.classes.ClassDescriptor;
import eu.elsavel.classes.ClassDescriptorTools;
import eu.elsavel.classes.ClassFieldDescriptor;
import eu.elsavel.classes.ClassSpace;
import eu.elsavel.collection.enumerations.EnumLike;
import eu.elsavel.collection.enumerations.EnumManager;
import eu.elsavel.collection.list.NullList;
import eu.elsavel.interfaces.ObjectWithProperty;

import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Describes a class that exists only as data: an array, an enumeration or a class with fields.
 */
public class DinamicClassDescriptor implements ClassDescriptor, ObjectWithProperty
{
	protected ClassSpace classSpace;
	protected String name;
	protected int modifiers;
	protected ClassDescriptor componentType;
	protected EnumManager enums;
	/**
	 * Both lists default to the shared empty list, so arrays and enumerations report no supers or
	 * fields rather than null.
	 */
	protected List<ClassDescriptor> supers = NullList.instance;
	protected List<DinamicClassField> fields = NullList.instance;
	
	protected DinamicClassDescriptor(String name, int modifiers)
	{
		this.name = name;
		this.modifiers = modifiers;
	}
	
	/**
	 * Named as the JVM names arrays: "[Lx;" for a class component, "[" and the component's name for
	 * an array component.
	 */
	public static DinamicClassDescriptor createArrayType(ClassDescriptor component)
	{
		// For a component named x.Y the name is [Lx.Y;, and an array of that array becomes
		// [[Lx.Y;.
		String n = component.isArray() ? "["+component.getClassName() : "[L"+component.getClassName()+";";
		// Arrays are marked public, abstract and final, and they have no fields or supers.
		DinamicClassDescriptor ret = new DinamicClassDescriptor(n, Modifier.PUBLIC | Modifier.ABSTRACT | Modifier.FINAL);
		ret.componentType = component;
		return ret;
	}
	
	public static DinamicClassDescriptor createEnumeration(String name, EnumLike[] values)
	{
		DinamicClassDescriptor ret = new DinamicClassDescriptor(name, Modifier.PUBLIC | Modifier.FINAL);
		ret.enums = new EnumManager(values);
		return ret;
	}
	
	public static DinamicClassDescriptor createClass(List<ClassDescriptor> supers, String name, int modifiers, DinamicClassField[] fields)
	{
		DinamicClassDescriptor ret = new DinamicClassDescriptor(name, modifiers);
		// The caller's list is wrapped, not copied, so later changes to it show through.
		ret.supers = Collections.unmodifiableList(supers);
		// Arrays.asList is a fixed-size view of the given array.
		ret.fields = Arrays.asList(fields);
		return ret;
	}

	@Override
	public String getClassName()
	{
		return name;
	}

	@Override
	public int getModifiers()
	{
		return modifiers;
	}

	@Override
	public List<? extends ClassFieldDescriptor> getAllField()
	{
		return fields;
	}

	@Override
	public boolean isEnum()
	{
		return null != enums;
	}

	@Override
	public EnumManager getEnumManager()
	{
		return enums;
	}

	@Override
	public boolean isArray()
	{
		return null != componentType;
	}

	@Override
	public ClassDescriptor getComponentType()
	{
		return componentType;
	}

	@Override
	public List<ClassDescriptor> getSuperTypes()
	{
		return supers;
	}

	@Override
	public boolean isInterface()
	{
		// True only if the interface bit was passed to createClass; the array and enum factories
		// never set it.
		return Modifier.isInterface(modifiers);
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
		// Data-built classes carry no annotations.
		return NullList.instance;
	}

	@Override
	public Object get(String key)
	{
		return ClassDescriptorTools.classPropGet(this, key);
	}

	@Override
	public String[] keys()
	{
		return ClassDescriptorTools.classPropKeys();
	}
}
