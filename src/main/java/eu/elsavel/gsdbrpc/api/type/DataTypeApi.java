/*
 * Exposes type names as strings and available classes as ClassDescriptor lists.
 */
package eu.elsavel.gsdbrpc.api.type;

import eu.elsavel.classes.ClassDescriptor;

import java.util.List;

public interface DataTypeApi
{
	public List<String> getTopTypes();
	public List<ClassDescriptor> getAllAvailableClasses();
}
