/*
 * Rejects a null argument with an IllegalArgumentException naming that argument.
 */
package eu.elsavel.asserts;

public class AssertArgument
{
	public static void assertNotNull(Object o, String name)
	{
		if(null == o)
		{
			throw new IllegalArgumentException("Argument is null: "+name);
		}
	}
}
