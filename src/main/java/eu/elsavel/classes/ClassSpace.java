/*
 * Resolves a class name to its descriptor within one class space.
 */
package eu.elsavel.classes;

public interface ClassSpace
{
	public ClassDescriptor getClassByName(String name);
}
