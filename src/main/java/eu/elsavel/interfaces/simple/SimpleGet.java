/*
 * Supplies a value of type R without taking any argument.
 */
package eu.elsavel.interfaces.simple;

public interface SimpleGet<R>
{
	R get();
}
