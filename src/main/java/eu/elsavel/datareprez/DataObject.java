package eu.elsavel.datareprez;

import java.util.Set;

/**
 * get* fail on a missing key, opt* give null. Nested values come out as DataObject or DataArray.
 */
public interface DataObject extends DataCommon
{
	public Object get(String key);
	public Object opt(String key);
	public String getString(String key);
	public boolean getBoolean(String key);
	public int getInt(String key);
	public DataObject getObject(String key);
	public DataArray getArray(String key);
	public DataArray optArray(String key);
	/**
	 * A null value leaves the key absent.
	 */
	public DataObject put(String key, Object value);
	public Set<String> keys();
}
