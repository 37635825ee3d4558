/*
 * Keeps listeners and hands each dispatched event to them.
 */
package eu.elsavel.patterns.behavioral.mediator;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public class EventMediator<T>
{
	/**
	 * Copy-on-write, so a dispatch iterates a snapshot and listeners added during it receive only
	 * later events.
	 */
	protected final List<Consumer<T>> listeners = new CopyOnWriteArrayList<>();
	
	public void addEventListener(Consumer<T> listener)
	{
		listeners.add(listener);
	}
	
	//tells each listener in the order added
	public void dispatchEvent(T event)
	{
		for(Consumer<T> l:listeners)
		{
			l.accept(event);
		}
	}
}
