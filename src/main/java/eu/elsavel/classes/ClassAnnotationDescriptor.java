/*
 * An annotation given as its type name plus a map of its values.
 */
package eu.elsavel.classes;

import java.util.Map;

public interface ClassAnnotationDescriptor
{
	public String getType();
	public Map<String, Object> getAnnotationData();
}
