/*
 * Runtime-retained marker annotation without elements, so only its presence is visible to
 * reflection.
 */
package eu.elsavel.gsdbrpc.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface MayNotSee
{

}
