/*
 * A named enumeration value, known only by its name.
 */
package eu.elsavel.collection.enumerations;

public interface EnumLike
{
	String getName();
}
