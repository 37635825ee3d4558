package eu.elsavel.collection;

import java.util.Collection;

public class CollectionTools
{
	//adds all to coll and returns coll
	public static <C extends Collection<T>, T> C inlineAdd(C coll, Collection<? extends T> add)
	{
		coll.addAll(add);
		return coll;
	}
}
