package eu.elsavel.classes;

import eu.elsavel.collection.enumerations.EnumManager;

import java.util.List;

/**
 * Describes a class by name: its fields, super types, and the values of an enum or the component
 * of an array.
 */
public interface ClassDescriptor
{
	public String getClassName();
	public int getModifiers();
	public List<? extends ClassFieldDescriptor> getAllField();
	public boolean isEnum();
	public EnumManager getEnumManager();
	public boolean isArray();
	public ClassDescriptor getComponentType();
	public List<ClassDescriptor> getSuperTypes();
	public boolean isInterface();
	public ClassSpace getClassSpace();
	public void setClassSpace(ClassSpace classSpace);
	public List<ClassAnnotationDescriptor> getAnnotations();
}
