/*
 * Runtime-retained annotation with one required element, structClass, a class reference readable
 * through reflection.
 */
package eu.elsavel.gsdbrpc.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface RpcPublishClassStructure
{
	public Class<?> structClass();
}
