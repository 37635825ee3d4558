/*
 * A field given as its name, type descriptor, modifier bits and annotations.
 */
package eu.elsavel.classes;

import java.util.List;

public interface ClassFieldDescriptor
{
	public String getName();
	public ClassDescriptor getType();
	public int getModifiers();
	public List<ClassAnnotationDescriptor> getAnnotations();
}
