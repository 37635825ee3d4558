/*
 * Computes a result of type R from one argument.
 */
package eu.elsavel.interfaces.simple.getBy;

public interface GetBy1<R, A>
{
	R getBy(A a);
}
