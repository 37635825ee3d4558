/*
 * String-addressed API in which models are named by strings and most payloads travel as DataObject
 * or DataArray values, with no checked exceptions declared on any method.
 */
package eu.elsavel.gsdbrpc.api;

import eu.elsavel.datareprez.DataArray;
import eu.elsavel.datareprez.DataObject;

public interface RemoteGsdbApi
{
	public DataArray select(String type, DataObject filter, DataArray fields);
	public String[] getManagedModels();
	public DataObject getModelMetadata(String type);
	/**
	 * Declares no throws clause, unlike ModelManager.getById.
	 */
	public DataObject getById(String model, long id);
	public DataObject update(String model, DataObject updated);
	public DataObject create(String model, DataObject updated);
	public DataObject delete(String model, long id, DataObject deleteInstruction);
	public DataArray getAllAccessableClass();
	public DataArray getPermissions();
	public DataObject operation(String model, long id, String operation, DataObject instructions);
	public void fork(String name);
}
