/*
 * Serves model objects backed by a remote database API. Each CRUD call passes the class name and
 * data to the api inherited from SynchronServerModelAccess. Replies become validation results, or
 * models built by modelCreator and loaded from the returned data. getManagedModels builds a class
 * space once, from every class description the server exposes, and keeps the top-level model
 * classes that resolve. getClassByName reads that space, so getManagedModels must run first.
 */
package eu.elsavel.classes.dinamic;

import eu.elsavel.classes.ClassDescriptor;
import eu.elsavel.datareprez.DataArray;
import eu.elsavel.datareprez.DataCommon;
import eu.elsavel.datareprez.DataObject;
import eu.elsavel.gsdbrpc.RemoteGsdbTools;
import eu.elsavel.gsdbrpc.RpcDbModel;
import eu.elsavel.gsdbrpc.SynchronServerModelAccess;
import eu.elsavel.gsdbrpc.api.ModelManager;
import eu.elsavel.gsdbrpc.api.RemoteGsdbApi;
import eu.elsavel.interfaces.simple.SimpleGet;
import eu.elsavel.interfaces.simple.getBy.GetBy2;
import eu.elsavel.query.LogicalGroup;
import eu.elsavel.verify.TranslationFriendlyValidationEntry;
import eu.elsavel.verify.ValidationResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DinamicModelManager<M extends RpcDbModel> extends SynchronServerModelAccess implements ModelManager<M>
{
	/**
	 * Null until the first getManagedModels call.
	 */
	protected DinamicClassSpace classSpace;
	protected List<ClassDescriptor> managedModels;
	protected SimpleGet<M> modelCreator;
	
	public DinamicModelManager(RemoteGsdbApi api, DataCommon dataReprez, SimpleGet<M> modelCreator)
	{
		super(api, dataReprez);
		this.modelCreator = modelCreator;
	}


	public ClassDescriptor getClassByName(String name)
	{
		return classSpace.getClassByName(name);
	}
	
	public M wrap(DataObject obj)
	{
		// Each model has its owner database set before its data is loaded.
		M ret = createModelInstance();
		ret.loadFrom(obj);
		return ret;
	}
	
	public List<M> wrap(DataArray arr)
	{
		List<M> ret = new ArrayList<>();
		for(int i=0;i<arr.size();++i)
		{
			ret.add(wrap(arr.getObject(i)));
		}
		
		return ret;
	}

	@Override
	public <B extends M> B getById(ClassDescriptor cls, long id) throws Throwable
	{
		return (B) wrap(api.getById(cls.getClassName(), id));
	}

	@Override
	public ValidationResult<TranslationFriendlyValidationEntry> update(ClassDescriptor cls, DataObject obj)
	{
		return SynchronServerModelAccess.parseValidationResult(api.update(cls.getClassName(), obj));
	}

	@Override
	public <B extends M> ValidationResult<TranslationFriendlyValidationEntry> create(ClassDescriptor cls, DataObject obj)
	{
		return SynchronServerModelAccess.parseValidationResult(api.create(cls.getClassName(), obj));
	}
	
	@Override
	public <B extends M> List<B> select(ClassDescriptor cls, LogicalGroup criteria)
	{
		// The criteria are serialized with this manager's data representation, and the third
		// argument is passed as null.
		return (List<B>) wrap(api.select(cls.getClassName(), RemoteGsdbTools.serialize(criteria, dataReprez), null));
	}

	@Override
	public <B extends M> ValidationResult<TranslationFriendlyValidationEntry> delete(ClassDescriptor cls, long id, DataObject deleteInstruction)
	{
		return SynchronServerModelAccess.parseValidationResult(api.delete(cls.getClassName(), id, deleteInstruction));
	}

	@Override
	public List<ClassDescriptor> getManagedModels()
	{
		// Computed once and cached; later calls return the same unmodifiable list.
		if(null == managedModels)
		{
			managedModels = new ArrayList<>();
			
			String[] tops = api.getManagedModels();
			
			DataArray all = api.getAllAccessableClass();
			
			Map<String, DataObject> classes = new HashMap<>();
			
			for(int i=0;i<all.size();++i)
			{
				DataObject obj = all.getObject(i);
				// A later entry with the same fullName replaces an earlier one.
				classes.put(obj.getString("fullName"), obj);
			}
			
			classSpace = ClassSpaceTools.createUsualClassSpace(new GetBy2<ClassDescriptor, DinamicClassSpace, String>()
			{
				@Override
				public ClassDescriptor getBy(DinamicClassSpace cs, String name)
				{
					DataObject cls = classes.get(name);
					if(null != cls)
					{
						// Parsing through the space registers the descriptor and resolves any
						// named superclass, interface or array component through this same loader.
						return cs.parseDescriptor(cls);
					}
					
					return null;
				}
			});
			
			// Resolves every exposed class up front, not only the top-level ones.
			for(String c:classes.keySet()) classSpace.getClassByName(c);
			
			for(String s:tops)
			{
				ClassDescriptor add = classSpace.getClassByName(s);
				// Top-level names that the space cannot resolve are left out.
				if(null != add)
				{
					managedModels.add(add);
				}
			}
			
			managedModels = Collections.unmodifiableList(managedModels);
		}
		
		return managedModels;
	}
	
	public M createModelInstance()
	{
		M ret = modelCreator.get();
		setOwnerDatabase(ret);
		return ret;
	}

	@Override
	public <B extends M> B createModel(ClassDescriptor cls) throws Exception
	{
		// cls does not choose the model type: every call returns a new instance from modelCreator.
		return (B) createModelInstance();
	}

	@Override
	public Set<String> getPermissions()
	{
		DataArray da = api.getPermissions();
		Set<String> ret = new HashSet<>();
		for(int i=0;i<da.size();++i)
		{
			// Collected into a set, so duplicate permission strings collapse.
			ret.add(da.getString(i));
		}
		
		return ret;
	}

	@Override
	public DataObject operation(String cls, long id, String operation, DataObject instructions)
	{
		return api.operation(cls, id, operation, instructions);
	}
}
