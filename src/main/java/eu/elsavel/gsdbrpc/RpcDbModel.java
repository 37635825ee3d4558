package eu.elsavel.gsdbrpc;

import eu.elsavel.datareprez.DataObject;
import eu.elsavel.verify.TranslationFriendlyValidationEntry;

import java.util.Collection;

/**
 * A model served over RPC. validate and delete add their reasons to the entries they are given.
 */
public abstract class RpcDbModel
{
	/**
	 * Transient and not public, so it is neither stored nor published.
	 */
	protected transient SynchronServerModelAccess ownerDatabase;
	
	public abstract boolean validate(Collection<TranslationFriendlyValidationEntry> errors_and_warnings);
	
	public abstract boolean delete(Collection<TranslationFriendlyValidationEntry> validate);
	
	public abstract Object get(String key);
	
	/**
	 * Returns whether the value was taken.
	 */
	public abstract boolean set(String key, Object object, boolean fromUser);
	
	/**
	 * Called on each model before it is sent; does nothing by default.
	 */
	public void beforeSend()
	{}
	
	public void loadFrom(DataObject obj)
	{
		for(String k: obj.keys())
		{
			set(k, obj.get(k), false);
		}
	}
}
