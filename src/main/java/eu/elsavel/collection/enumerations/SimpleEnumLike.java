/*
 * An enumeration value that holds just the name it was given.
 */
package eu.elsavel.collection.enumerations;

public class SimpleEnumLike implements EnumLike
{
	protected final String name;
	
	public SimpleEnumLike(String name)
	{
		this.name = name;
	}
	
	@Override
	public String getName()
	{
		return name;
	}
}
