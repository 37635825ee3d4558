package eu.elsavel.datareprez;

/**
 * The common base of DataObject and DataArray: it makes empty ones of the same representation.
 */
public interface DataCommon
{
	public DataObject newObjectInstance();
	public DataArray newArrayInstance();
}
