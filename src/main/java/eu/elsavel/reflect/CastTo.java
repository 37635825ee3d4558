/*
 * Lenient conversion of a value to Long.
 */
package eu.elsavel.reflect;

public class CastTo
{
	public static class Long
	{
		//a Number or a parsable String, otherwise null
		public static java.lang.Long cast(Object o)
		{
			if(o instanceof Number)
			{
				// Fractions are truncated, so 2.9 gives 2.
				return ((Number) o).longValue();
			}
			if(o instanceof String)
			{
				try
				{
					// For example, " 12" gives null, because parseLong accepts no spaces.
					return java.lang.Long.parseLong((String) o);
				}
				catch(NumberFormatException e)
				{
					return null;
				}
			}
			return null;
		}
	}
}
