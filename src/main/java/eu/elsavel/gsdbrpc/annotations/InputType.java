/*
 * Runtime-retained annotation with one required string element, type, which has no default.
 */
package eu.elsavel.gsdbrpc.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface InputType
{
	String type();
}
