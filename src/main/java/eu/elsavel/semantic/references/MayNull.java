/*
 * Marks a value allowed to be null, kept at runtime.
 */
package eu.elsavel.semantic.references;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface MayNull
{
}
