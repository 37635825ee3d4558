/*
 * Runtime-retained container for RpcAttribute entries, since RpcAttribute is not declared
 * repeatable.
 */
package eu.elsavel.gsdbrpc.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface RpcAttributes
{
	public RpcAttribute[] attributes();
}
