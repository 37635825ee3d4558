/*
 * Plays the part of a remote transport by calling a ModelManagementApi in the same process and
 * converting each result into DataObject or DataArray form. Most interface methods wrap their
 * server call in call(), which publishes the result and passes any failure to
 * Mirror.propagateAnyway. publish is the converter, and the tests also call it on its own to turn
 * class descriptors into data. The server may be null when only publish is used, as long as
 * nothing published is a plain RpcDbModel.
 */
package eu.elsavel.gsdbrpc.example;

import eu.elsavel.datareprez.DataArray;
import eu.elsavel.datareprez.DataCommon;
import eu.elsavel.datareprez.DataObject;
import eu.elsavel.datareprez.JsonDataArray;
import eu.elsavel.datareprez.JsonDataObject;
import eu.elsavel.gsdbrpc.ModelManagementApi;
import eu.elsavel.gsdbrpc.RpcDbModel;
import eu.elsavel.gsdbrpc.api.RemoteGsdbApi;
import eu.elsavel.interfaces.ObjectWithProperty;
import eu.elsavel.reflect.Mirror;

import hu.ddsi.java.database.GenericStorage;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.Map;

/**
 * Stands in for the RPC transport: calls the server in process and publishes what it returns as
 * DataObject / DataArray.
 */
public class InProcessRemoteGsdbApi implements RemoteGsdbApi
{
	protected interface Call
	{
		Object call() throws Throwable;
	}
	
	/**
	 * Used by publish only to find an RpcDbModel's id, and by every delegating method.
	 */
	protected final ModelManagementApi server;
	
	public InProcessRemoteGsdbApi(ModelManagementApi server)
	{
		this.server = server;
	}
	
	protected Object call(Call c)
	{
		try
		{
			// The server's return value is converted before it is handed back, so each caller can
			// cast it to DataObject or DataArray.
			return publish(c.call());
		}
		catch(Throwable t)
		{
			Mirror.propagateAnyway(t);
			// Reached only if propagateAnyway returns without throwing.
			return null;
		}
	}
	
	/**
	 * ObjectWithProperty by its keys, maps as objects, lists and arrays as arrays, enums by name, a
	 * model by its public fields and its id as "do", anything else by its public fields.
	 */
	public Object publish(Object o) throws IllegalAccessException
	{
		// Values that are already data, or that are strings, numbers or booleans, pass through
		// unchanged.
		if(null == o || o instanceof DataCommon || o instanceof String || o instanceof Number || o instanceof Boolean)
		{
			return o;
		}
		if(o instanceof Enum)
		{
			// Enums go out by name, so a color field reads back as "RED".
			return ((Enum) o).name();
		}
		if(o instanceof Collection)
		{
			// A collection is turned into an array and then handled by the array branch below; a
			// Set of permissions becomes a DataArray this way.
			o = ((Collection) o).toArray();
		}
		if(o.getClass().isArray())
		{
			DataArray ret = new JsonDataArray();
			// java.lang.reflect.Array also reads primitive arrays, boxing each element before
			// publishing it.
			for(int i=0;i<Array.getLength(o);++i)
			{
				ret.put(publish(Array.get(o, i)));
			}
			return ret;
		}
		
		DataObject ret = new JsonDataObject();
		// ObjectWithProperty is checked before Map, so an object that is both is published by its
		// keys.
		if(o instanceof ObjectWithProperty)
		{
			for(String k: ((ObjectWithProperty) o).keys())
			{
				ret.put(k, publish(((ObjectWithProperty) o).get(k)));
			}
		}
		else if(o instanceof Map)
		{
			for(Map.Entry<?, ?> e: ((Map<?, ?>) o).entrySet())
			{
				ret.put(String.valueOf(e.getKey()), publish(e.getValue()));
			}
		}
		else
		{
			// getFields returns the public fields, inherited ones included; static fields are
			// skipped.
			for(Field f: o.getClass().getFields())
			{
				if(!Modifier.isStatic(f.getModifiers()))
				{
					ret.put(f.getName(), publish(f.get(o)));
				}
			}
			if(o instanceof RpcDbModel)
			{
				// Adds the storage id under "do" from the server's backend database, so the client
				// can address the object in later calls; for the first product created this is 1.
				ret.put("do", GenericStorage.getID(o, server.getBackendDatabase()));
			}
		}
		return ret;
	}
	
	@Override
	public DataArray select(String type, DataObject filter, DataArray fields)
	{
		return (DataArray) call(()->server.select(type, filter, fields));
	}

	@Override
	public String[] getManagedModels()
	{
		// Returned as the server's String[], without going through publish.
		return server.getManagedModels();
	}

	@Override
	public DataObject getModelMetadata(String type)
	{
		return (DataObject) call(()->server.getModelMetadata(type));
	}

	@Override
	public DataObject getById(String model, long id)
	{
		return (DataObject) call(()->server.getById(model, id));
	}

	@Override
	public DataObject update(String model, DataObject updated)
	{
		return (DataObject) call(()->server.update(model, updated));
	}

	@Override
	public DataObject create(String model, DataObject updated)
	{
		return (DataObject) call(()->server.create(model, updated));
	}

	@Override
	public DataObject delete(String model, long id, DataObject deleteInstruction)
	{
		return (DataObject) call(()->server.delete(model, id, deleteInstruction));
	}

	@Override
	public DataArray getAllAccessableClass()
	{
		return (DataArray) call(()->server.getAllAccessableClass());
	}

	@Override
	public DataArray getPermissions()
	{
		return (DataArray) call(()->server.getPermissions());
	}

	@Override
	public DataObject operation(String model, long id, String operation, DataObject instructions)
	{
		return (DataObject) call(()->server.operation(model, id, operation, instructions));
	}

	@Override
	public void fork(String name)
	{
		// Not wrapped in call, so any exception from the server reaches the caller unchanged.
		server.fork(name);
	}
}
