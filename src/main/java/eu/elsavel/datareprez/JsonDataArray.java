/*
 * Reads go through JsonDataObject.wrap, so nested JSON comes out as data objects and JSON null
 * comes out as null. Writes go through unwrap, so data values are stored as raw JSON.
 */
package eu.elsavel.datareprez;

import org.json.JSONArray;

/**
 * DataArray over org.json's JSONArray.
 */
public class JsonDataArray implements DataArray
{
	protected final JSONArray json;
	
	public JsonDataArray()
	{
		this(new JSONArray());
	}
	
	public JsonDataArray(JSONArray json)
	{
		this.json = json;
	}
	
	@Override
	public int size()
	{
		return json.length();
	}

	@Override
	public Object get(int index)
	{
		return JsonDataObject.wrap(json.get(index));
	}

	@Override
	public DataObject getObject(int index)
	{
		// Throws ClassCastException when the element is not an object.
		return (DataObject) get(index);
	}

	@Override
	public String getString(int index)
	{
		// A non-string element throws ClassCastException and is not converted.
		return (String) get(index);
	}

	@Override
	public DataArray put(Object value)
	{
		json.put(JsonDataObject.unwrap(value));
		return this;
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
