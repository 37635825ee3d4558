/*
 * Computes a result of type R from two arguments.
 */
package eu.elsavel.interfaces.simple.getBy;

public interface GetBy2<R, A, B>
{
	R getBy(A a, B b);
}
