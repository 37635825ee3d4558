package eu.elsavel.gsdbrpc;

import eu.elsavel.datareprez.DataArray;
import eu.elsavel.datareprez.DataCommon;
import eu.elsavel.datareprez.DataObject;
import eu.elsavel.gsdbrpc.api.RemoteGsdbApi;
import eu.elsavel.verify.TranslationFriendlyValidationEntry;
import eu.elsavel.verify.ValidationResult;

/**
 * Client-side access to models through a RemoteGsdbApi; dataReprez makes the data sent.
 */
public class SynchronServerModelAccess
{
	protected RemoteGsdbApi api;
	protected DataCommon dataReprez;
	
	public SynchronServerModelAccess(RemoteGsdbApi api, DataCommon dataReprez)
	{
		this.api = api;
		this.dataReprez = dataReprez;
	}
	
	public void setOwnerDatabase(RpcDbModel model)
	{
		model.ownerDatabase = this;
	}
	
	/**
	 * Reads a published ValidationResult: valid and its entries, each a key and an optional field.
	 */
	public static ValidationResult<TranslationFriendlyValidationEntry> parseValidationResult(DataObject obj)
	{
		ValidationResult<TranslationFriendlyValidationEntry> ret = new ValidationResult<>();
		ret.valid = obj.getBoolean("valid");
		DataArray entries = obj.getArray("entries");
		for(int i=0;i<entries.size();++i)
		{
			DataObject e = entries.getObject(i);
			ret.entries.add(new TranslationFriendlyValidationEntry(e.getString("key"), (String) e.opt("field")));
		}
		return ret;
	}
}
