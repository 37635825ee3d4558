/*
 * Runtime-retained annotation pairing a required string key with a required string value.
 */
package eu.elsavel.gsdbrpc.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface RpcAttribute
{
	public String key();
	public String value();
}
