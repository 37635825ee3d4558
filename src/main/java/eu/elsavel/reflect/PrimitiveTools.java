/*
 * Class.isPrimitive already covers void, so void.class and Void.class both count, while String
 * does not.
 */
package eu.elsavel.reflect;

public class PrimitiveTools
{
	//primitives and their wrappers
	public static boolean isPrimitiveClass(Class cls)
	{
		return cls.isPrimitive()
			|| Boolean.class == cls
			|| Byte.class == cls
			|| Character.class == cls
			|| Short.class == cls
			|| Integer.class == cls
			|| Long.class == cls
			|| Float.class == cls
			|| Double.class == cls
			|| Void.class == cls;
	}
}
