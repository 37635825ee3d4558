/*
 * Holds reusable field selectors for Mirror.ClassData that return Boolean, so they plug into its
 * selection loop.
 */
package eu.elsavel.reflect;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import eu.elsavel.interfaces.simple.getBy.GetBy1;

public class FieldSelectTools
{
	//accepts non-static fields
	public static final GetBy1<Boolean, Field> SELECT_ALL_INSTANCE_FIELD = (f)->!Modifier.isStatic(f.getModifiers());
}
