/*
 * An ordered list of data values that can be read and appended.
 */
package eu.elsavel.datareprez;

public interface DataArray extends DataCommon
{
	public int size();
	public Object get(int index);
	public DataObject getObject(int index);
	public String getString(int index);
	public DataArray put(Object value);
}
