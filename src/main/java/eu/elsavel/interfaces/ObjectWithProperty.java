/*
 * An object whose named properties can be listed and read by key.
 */
package eu.elsavel.interfaces;

public interface ObjectWithProperty
{
	Object get(String key);
	
	String[] keys();
}
