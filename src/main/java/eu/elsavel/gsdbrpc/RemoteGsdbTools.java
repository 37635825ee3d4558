/*
 * Applies create, update, delete and named-operation requests to stored RpcDbModel objects. Each
 * request returns a RpcDbModelOperationResult carrying the model, a validation result and any
 * operation answer. Every request except create first goes through fetch, which loads the object
 * by id and records notFoundKey on a miss. Create and update then share setValidateAndStore, which
 * applies the keys, validates, and stores only when everything passed. parseCriteria and serialize
 * convert between LogicalGroup trees and their published data form, each recursing into nested
 * groups.
 */
package eu.elsavel.gsdbrpc;

import eu.elsavel.datareprez.DataArray;
import eu.elsavel.datareprez.DataCommon;
import eu.elsavel.datareprez.DataObject;
import eu.elsavel.query.LogicalGroup;
import eu.elsavel.semantic.references.MayNull;
import eu.elsavel.verify.TranslationFriendlyValidationEntry;
import eu.elsavel.verify.ValidationResult;

import hu.ddsi.java.database.GenericStorage;
import hu.ddsi.java.database.GenericStoreDatabase;

import java.lang.reflect.Method;

/**
 * Server-side changes of models from published data, and the published form of criteria.
 */
public class RemoteGsdbTools
{
	public static class RpcDbModelOperationResult<T extends RpcDbModel>
	{
		/**
		 * Null when fetch found nothing.
		 */
		public T model;
		public ValidationResult<TranslationFriendlyValidationEntry> validation = new ValidationResult<>();
		/**
		 * Set only by operation, to the invoked method's answer.
		 */
		public DataObject result;
	}
	
	public static <T extends RpcDbModel> RpcDbModelOperationResult<T> createNewFrom(GenericStoreDatabase db, Class<T> cls, DataObject data) throws Exception
	{
		RpcDbModelOperationResult<T> ret = new RpcDbModelOperationResult<>();
		// Needs a no-argument constructor; reflection failures propagate as the declared
		// Exception.
		ret.model = cls.getDeclaredConstructor().newInstance();
		setValidateAndStore(db, ret, data);
		return ret;
	}
	
	public static <T extends RpcDbModel> RpcDbModelOperationResult<T> tryUpdateFrom(GenericStoreDatabase db, Class<T> cls, long id, DataObject data, String notFoundKey)
	{
		RpcDbModelOperationResult<T> ret = fetch(db, cls, id, notFoundKey);
		if(null != ret.model)
		{
			setValidateAndStore(db, ret, data);
		}
		return ret;
	}
	
	/**
	 * The model is removed only when its own delete agrees.
	 */
	public static <T extends RpcDbModel> RpcDbModelOperationResult<T> delete(GenericStoreDatabase db, Class<T> cls, long id, DataObject data)
	{
		RpcDbModelOperationResult<T> ret = fetch(db, cls, id, "err_requested_element_not_exitst");
		// Short-circuit: delete is asked only when the object was found, and the entries it adds
		// explain a refusal.
		if(null != ret.model && ret.model.delete(ret.validation.entries))
		{
			GenericStorage.deleteObject(ret.model, db);
			ret.validation.valid = true;
		}
		return ret;
	}
	
	/**
	 * Runs the model's public method name(DataObject) that returns a DataObject; the result is its
	 * answer. A missing object or method gives an invalid result.
	 */
	public static <T extends RpcDbModel> RpcDbModelOperationResult<T> operation(GenericStoreDatabase db, Class<T> cls, long id, String name, DataObject data) throws Exception
	{
		RpcDbModelOperationResult<T> ret = fetch(db, cls, id, "err_requested_element_not_exitst");
		if(null != ret.model)
		{
			Method m;
			try
			{
				// getMethod finds only public methods, inherited ones included, that take exactly
				// one DataObject parameter.
				m = ret.model.getClass().getMethod(name, DataObject.class);
			}
			catch(NoSuchMethodException e)
			{
				m = null;
			}
			
			// A method whose return type is a DataObject subtype is also refused, because the type
			// must be exactly DataObject.
			if(null == m || DataObject.class != m.getReturnType())
			{
				ret.validation.entries.add(new TranslationFriendlyValidationEntry("err_unknown_operation", name));
				return ret;
			}
			
			// An exception thrown by the method arrives wrapped in an InvocationTargetException
			// and propagates.
			ret.result = (DataObject) m.invoke(ret.model, data);
			ret.validation.valid = true;
		}
		return ret;
	}
	
	/**
	 * The object of that id, descendant classes too; when missing, the result names notFoundKey.
	 */
	protected static <T extends RpcDbModel> RpcDbModelOperationResult<T> fetch(GenericStoreDatabase db, Class<T> cls, long id, String notFoundKey)
	{
		RpcDbModelOperationResult<T> ret = new RpcDbModelOperationResult<>();
		ret.model = GenericStorage.getObjectByIDDescendantOf(id, cls, db);
		if(null == ret.model)
		{
			// The failure is attached to "do", the key that names the target object.
			ret.validation.entries.add(new TranslationFriendlyValidationEntry(notFoundKey, "do"));
		}
		return ret;
	}
	
	/**
	 * Sets each key but "do", which names the object. A refused key or a failed validation leaves
	 * the model unstored.
	 */
	protected static void setValidateAndStore(GenericStoreDatabase db, RpcDbModelOperationResult<?> ret, DataObject data)
	{
		boolean valid = true;
		for(String k: data.keys())
		{
			// fromUser is true, so the model can refuse keys a user may not write; for example,
			// data {do: 5, name: "x"} calls set only for name.
			if(!"do".equals(k) && !ret.model.set(k, data.get(k), true))
			{
				valid = false;
				ret.validation.entries.add(new TranslationFriendlyValidationEntry("err_field_not_settable", k));
			}
		}
		
		// validate is called first and runs even after a refused key, so all its reasons are
		// collected; a refused key still keeps the result invalid.
		ret.validation.valid = ret.model.validate(ret.validation.entries) && valid;
		if(ret.validation.valid)
		{
			GenericStorage.storeObject(ret.model, db);
		}
	}
	
	/**
	 * Reads {"relation": "and"|"or", "conditions": [{field, op, value}], "groups": [...]}; null
	 * selects everything.
	 */
	public static LogicalGroup parseCriteria(@MayNull DataObject obj)
	{
		if(null == obj)
		{
			return null;
		}
		
		// Any relation other than "or", "and" included, makes an and-group; a missing relation
		// throws, since getString fails on a missing key.
		LogicalGroup ret = new LogicalGroup("or".equals(obj.getString("relation")));
		DataArray conds = obj.getArray("conditions");
		for(int i=0;i<conds.size();++i)
		{
			DataObject c = conds.getObject(i);
			// opt lets a condition have no value, which is read as null.
			ret.add(c.getString("field"), c.getString("op"), c.opt("value"));
		}
		
		// Both conditions and groups are required keys, but an empty array is accepted.
		DataArray groups = obj.getArray("groups");
		for(int i=0;i<groups.size();++i)
		{
			ret.add(parseCriteria(groups.getObject(i)));
		}
		return ret;
	}
	
	public static DataObject serialize(@MayNull LogicalGroup group, DataCommon dataReprez)
	{
		if(null == group)
		{
			return null;
		}
		
		DataArray conds = dataReprez.newArrayInstance();
		for(LogicalGroup.Condition c: group.conditions)
		{
			// A null value leaves "value" out, and parseCriteria reads it back as null through
			// opt.
			conds.put(dataReprez.newObjectInstance().put("field", c.field).put("op", c.op).put("value", c.value));
		}
		
		DataArray groups = dataReprez.newArrayInstance();
		for(LogicalGroup g: group.groups)
		{
			groups.put(serialize(g, dataReprez));
		}
		
		// The relation is written from the or flag, so or=true gives "or" and parseCriteria
		// rebuilds the same group.
		return dataReprez.newObjectInstance().put("relation", group.or ? "or" : "and").put("conditions", conds).put("groups", groups);
	}
}
