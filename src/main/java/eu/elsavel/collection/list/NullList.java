/*
 * The size is always zero and every get throws, so AbstractList's add and set reject changes too;
 * one raw instance serves all element types.
 */
package eu.elsavel.collection.list;

import java.util.AbstractList;

//the empty unmodifiable list
public class NullList<E> extends AbstractList<E>
{
	@SuppressWarnings("rawtypes")
	public static final NullList instance = new NullList();
	
	@Override
	public E get(int index)
	{
		throw new IndexOutOfBoundsException("Index: "+index);
	}
	
	@Override
	public int size()
	{
		return 0;
	}
}
