/*
 * A model whose values live in a small map keyed by field name. set stores any value and always
 * reports success, while validate and delete always return false.
 */
package eu.elsavel.classes.dinamic;

import eu.elsavel.collection.map.SmallMap;
import eu.elsavel.gsdbrpc.RpcDbModel;
import eu.elsavel.verify.TranslationFriendlyValidationEntry;

import java.util.Collection;
import java.util.Map;

public class DinamicRpcDbModel extends RpcDbModel
{
	@Override
	public boolean validate(Collection<TranslationFriendlyValidationEntry> errors_and_warnings)
	{
		return false;
	}

	@Override
	public boolean delete(Collection<TranslationFriendlyValidationEntry> validate)
	{
		return false;
	}

	protected Map<String, Object> data = new SmallMap<>();
	
	@Override
	public Object get(String key)
	{
		return data.get(key);
	}

	@Override
	public boolean set(String key, Object object, boolean fromUser)
	{
		// fromUser has no effect here.
		data.put(key, object);
		return true;
	}
	
}
