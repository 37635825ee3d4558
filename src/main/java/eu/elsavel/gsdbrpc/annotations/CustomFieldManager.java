/*
 * Runtime-retained annotation holding one required raw Class value, managerClass, readable via
 * reflection.
 */
package eu.elsavel.gsdbrpc.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface CustomFieldManager
{
	Class managerClass();
}
