/*
 * Keeps one JSONObject and converts values at the boundary: wrap on the way out and unwrap on the
 * way in, so callers see only the data interfaces while the JSON stays raw. The get methods rely
 * on JSONObject.get, which throws JSONException for a missing key, while opt returns null.
 */
package eu.elsavel.datareprez;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Set;

/**
 * DataObject over org.json's JSONObject.
 */
public class JsonDataObject implements DataObject
{
	protected final JSONObject json;
	
	public JsonDataObject()
	{
		this(new JSONObject());
	}
	
	public JsonDataObject(JSONObject json)
	{
		this.json = json;
	}
	
	/**
	 * Wraps nested JSON values and turns JSON null into null.
	 */
	protected static Object wrap(Object o)
	{
		if(o instanceof JSONObject)
		{
			return new JsonDataObject((JSONObject) o);
		}
		if(o instanceof JSONArray)
		{
			return new JsonDataArray((JSONArray) o);
		}
		// JSONObject.NULL equals both null and itself, so both become Java null; for example,
		// {"a": null} read with get("a") gives null.
		return JSONObject.NULL.equals(o) ? null : o;
	}
	
	/**
	 * Unwraps DataObject and DataArray values of this representation before they are stored.
	 */
	protected static Object unwrap(Object o)
	{
		if(o instanceof JsonDataObject)
		{
			return ((JsonDataObject) o).json;
		}
		if(o instanceof JsonDataArray)
		{
			return ((JsonDataArray) o).json;
		}
		return o;
	}
	
	@Override
	public Object get(String key)
	{
		return wrap(json.get(key));
	}

	@Override
	public Object opt(String key)
	{
		return wrap(json.opt(key));
	}

	@Override
	public String getString(String key)
	{
		// A cast, so a non-string value such as a number throws ClassCastException instead of
		// being converted.
		return (String) get(key);
	}

	@Override
	public boolean getBoolean(String key)
	{
		// Unlike getString, this delegates to org.json's own conversion instead of casting.
		return json.getBoolean(key);
	}

	@Override
	public int getInt(String key)
	{
		return json.getInt(key);
	}

	@Override
	public DataObject getObject(String key)
	{
		return (DataObject) get(key);
	}

	@Override
	public DataArray getArray(String key)
	{
		return (DataArray) get(key);
	}

	@Override
	public DataArray optArray(String key)
	{
		return (DataArray) opt(key);
	}

	@Override
	public DataObject put(String key, Object value)
	{
		// Only data values of this representation are unwrapped; a DataObject of another kind is
		// stored as it is.
		json.put(key, unwrap(value));
		return this;
	}

	@Override
	public Set<String> keys()
	{
		return json.keySet();
	}

	@Override
	public DataObject newObjectInstance()
	{
		return new JsonDataObject();
	}

	@Override
	public DataArray newArrayInstance()
	{
		return new JsonDataArray();
	}
	
	@Override
	public String toString()
	{
		return json.toString();
	}
}
