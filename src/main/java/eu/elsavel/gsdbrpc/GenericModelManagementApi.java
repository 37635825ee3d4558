/*
 * Serves remote create, read, update, delete and custom operations on a fixed set of RpcDbModel
 * classes stored in a GenericStoreDatabase. Model names arrive as strings, and fetchClass maps
 * them by simple or full class name to the classes given to the constructor. The database is taken
 * from srcGdb on each call rather than held. Writes go through RemoteGsdbTools, and valid results
 * are broadcast on onOperation. getAllAccessableClass walks the registered classes and everything
 * reachable through their public fields, and publishes descriptors built by this object's own
 * class space.
 */
package eu.elsavel.gsdbrpc;

import eu.elsavel.classes.ClassDescriptor;
import eu.elsavel.classes.ClassSpace;
import eu.elsavel.classes.dinamic.ClassSpaceTools;
import eu.elsavel.classes.java.JavaClassDescriptor;
import eu.elsavel.classes.java.JavaClassField;
import eu.elsavel.collection.CollectionTools;
import eu.elsavel.collection.map.ConcurrentMapTools;
import eu.elsavel.datareprez.DataArray;
import eu.elsavel.datareprez.DataObject;
import eu.elsavel.generic.annotations.Ignore;
import eu.elsavel.gsdbrpc.RemoteGsdbTools.RpcDbModelOperationResult;
import eu.elsavel.gsdbrpc.annotation.RpcPublishClassStructure;
import eu.elsavel.interfaces.simple.SimpleGet;
import eu.elsavel.interfaces.simple.getBy.GetBy1;
import eu.elsavel.patterns.behavioral.mediator.EventMediator;
import eu.elsavel.query.LogicalGroup;
import eu.elsavel.reflect.CastTo;
import eu.elsavel.reflect.FieldSelectTools;
import eu.elsavel.reflect.Mirror;
import eu.elsavel.verify.TranslationFriendlyValidationEntry;
import eu.elsavel.verify.ValidationResult;

import hu.ddsi.java.database.FieldData;
import hu.ddsi.java.database.GenericStorage;
import hu.ddsi.java.database.GenericStorageMappingData;
import hu.ddsi.java.database.GenericStoreDatabase;
import hu.ddsi.java.database.GsdbExtraCaluse;
import hu.ddsi.java.database.WrappedClassData;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class GenericModelManagementApi implements ModelManagementApi
{
	protected SimpleGet<GenericStoreDatabase> srcGdb;
	/**
	 * Holds two keys per class, its simple and its full name; when two classes share a simple
	 * name, the one passed later owns that key.
	 */
	protected Map<String, Class<? extends RpcDbModel>> fetch = new HashMap<>();
	/**
	 * Full names only, in constructor order; this is what getManagedModels reports.
	 */
	protected List<String> managedClasses = new ArrayList<>();
	protected SimpleGet<Set<String>> permissions;
	/**
	 * Listeners receive results of successful create, update and delete calls and of every
	 * operation call.
	 */
	protected final EventMediator<RpcDbModelOperationResult<? extends RpcDbModel>> onOperation = new EventMediator<>();
	
	public EventMediator<RpcDbModelOperationResult<? extends RpcDbModel>> getOnOperation()
	{
		return onOperation;
	}
	
	public GenericStoreDatabase getDatabase()
	{
		return srcGdb.get();
	}
	
	public GenericModelManagementApi(SimpleGet<GenericStoreDatabase> srcGdb, SimpleGet<Set<String>> permissions, Class<? extends RpcDbModel> ...classes)
	{
		this.srcGdb = srcGdb;
		this.permissions = permissions;
		for(Class<? extends RpcDbModel> c: classes)
		{
			fetch.put(c.getSimpleName(), c);
			fetch.put(c.getName(), c);
			managedClasses.add(c.getName());
		}
	}
	
	@Override
	public String[] getManagedModels()
	{
		return managedClasses.toArray(Mirror.emptyStringArray);
	}
	
	/**
	 * Per-class cache of the public instance fields wrapped as WrappedClassData, plus the stored
	 * field data GenericStorageMappingData collects.
	 */
	@Deprecated
	public static class ModelMetadata
	{
		public WrappedClassData modelClass;
		public FieldData[] fields;
		
		/**
		 * Keeps public, non-static fields; everything else is excluded from modelClass.
		 */
		protected static GetBy1<Boolean, Field> FIELD_SELECTOR = new GetBy1<Boolean, Field>()
		{
			@Override
			public Boolean getBy(Field a)
			{
				int mod = a.getModifiers();
				if(!Modifier.isPublic(mod)) return false;
				if(Modifier.isStatic(mod)) return false;
				
				return true;
			}
		};
		
		protected static ConcurrentMap<Class, ModelMetadata> CACHE = new ConcurrentHashMap<>();
		public static ModelMetadata collect(Class c) throws InstantiationException, IllegalAccessException
		{
			// Computed once per Class and reused from CACHE afterwards.
			return ConcurrentMapTools.getOrCreate(CACHE, c, (Class cls)->
			{
				ModelMetadata ret = new ModelMetadata();
				
				ret.modelClass = WrappedClassData.wrap(cls, FIELD_SELECTOR);
				ret.fields = GenericStorageMappingData.getOrCollectAllClassData(cls).storedFd;
				
				return ret;
			});
			
		}
	}
	
	@Override
	@Deprecated
	public ModelMetadata getModelMetadata(String cls) throws Exception
	{
		return ModelMetadata.collect(fetchClass(cls));
	}
	
	/**
	 * Unlike JavaClassDescriptor.getOfJavaClass, the loader given to this class space wraps only
	 * public instance fields, so its descriptors leave non-public fields out.
	 */
	protected ClassSpace classSpace = ClassSpaceTools.createUsualClassSpace(ClassSpaceTools.createJavaNativeClassLoader(new GetBy1<ClassDescriptor, Class>()
	{
		@Override
		public ClassDescriptor getBy(Class cls)
		{
			if(cls == null)
			{
				return null;
			}
			
			List<Field> fs = new ArrayList<>();
			
			for(Field f: Mirror.getClassData(cls).selectFields(FieldSelectTools.SELECT_ALL_INSTANCE_FIELD))
			{
				if(Modifier.isPublic(f.getModifiers()))
				{
					fs.add(f);
				}
			}
			
			return new JavaClassDescriptor(cls, JavaClassField.wrapAll(fs.toArray(Mirror.emptyFieldArray)));
		}
	}));
	
	/**
	 * Adds c and every class reachable from it: its array component type, superclass, interfaces,
	 * the declared type of each public instance field, and any structClass named by
	 * RpcPublishClassStructure on such a field. Example: a public field List<Item> items adds List
	 * and its supertypes but not Item, because f.getType() is the raw class. Annotating that field
	 * with RpcPublishClassStructure naming Item brings Item in.
	 */
	protected void discoverAndWrapShallow(Map<Class, ClassDescriptor> map, Class c)
	{
		if(null == c)
		{
			return;
		}

		if(!map.containsKey(c))
		{
			// Stored before recursing, so cycles such as a field of the class's own type stop at
			// the containsKey check.
			map.put(c, classSpace.getClassByName(c.getName()));
			
			discoverAndWrapShallow(map, c.getComponentType());
			
			discoverAndWrapShallow(map, c.getSuperclass());
			for(Class i: c.getInterfaces())
			{
				discoverAndWrapShallow(map, i);
			}
			
			for(Field f: Mirror.getClassData(c).select(FieldSelectTools.SELECT_ALL_INSTANCE_FIELD))
			{
				if(Modifier.isPublic(f.getModifiers()))
				{
					discoverAndWrapShallow(map, f.getType());
					
					RpcPublishClassStructure ann = f.getAnnotation(RpcPublishClassStructure.class);
					if(null != ann)
					{
						discoverAndWrapShallow(map, ann.structClass());
					}
				}
			}
		}
	}
	
	protected List<ClassDescriptor> accessibleClasses;

	@Override
	public List<ClassDescriptor> getAllAccessableClass()
	{
		// Computed on first call and then reused. Order follows HashMap iteration, not constructor
		// order. Each class appears once even though fetch lists it under two names, because map
		// keys are unique.
		if(null == accessibleClasses)
		{
			Map<Class, ClassDescriptor> map = new HashMap<>();
			
			for(Class c: fetch.values())
			{
				discoverAndWrapShallow(map, c);
			}
			accessibleClasses = Collections.unmodifiableList(CollectionTools.inlineAdd(new ArrayList<>(), map.values()));
		}
		
		return accessibleClasses;
	}
	
	protected Class<? extends RpcDbModel> fetchClass(String name)
	{
		Class<? extends RpcDbModel> ret = fetch.get(name);
		if(null == ret)
		{
			// Names not given to the constructor are rejected with an unchecked exception.
			throw new RuntimeException("Unknown model class: "+name);
		}
		
		return ret;
	}
	@SuppressWarnings("boxing")
	protected long fetchId(DataObject obj)
	{
		// The id is read from the "do" entry; a missing entry, or one that CastTo.Long turns into
		// null, fails the request.
		Long id = CastTo.Long.cast(obj.opt("do"));
		if(null == id)
		{
			throw new RuntimeException("id not specified.");
		}
		
		return id;
	}
	
	@Override
	public RpcDbModel getById(String cls, long id) throws Throwable
	{
		// The lookup accepts objects of the resolved class or of its descendants.
		return (RpcDbModel) GenericStorage.getObjectByIDDescendantOf(id, fetchClass(cls), srcGdb.get());
	}

	@Override
	public ValidationResult<TranslationFriendlyValidationEntry> update(String cls, DataObject obj) throws Exception
	{
		// The id is taken from obj through fetchId rather than from a separate parameter.
		RpcDbModelOperationResult<? extends RpcDbModel> ret = RemoteGsdbTools.tryUpdateFrom(srcGdb.get(), fetchClass(cls), fetchId(obj), obj, "err_requested_element_not_exitst");
		
		// Only valid results are broadcast, so listeners never see rejected writes.
		if(ret.validation.valid)
		{
			onOperation.dispatchEvent(ret);
		}
		
		return ret.validation;
	}

	@Override
	public ValidationResult<TranslationFriendlyValidationEntry> create(String cls, DataObject obj) throws Exception
	{
		RpcDbModelOperationResult<? extends RpcDbModel> ret = RemoteGsdbTools.createNewFrom(srcGdb.get(), fetchClass(cls), obj);
		if(ret.validation.valid)
		{
			onOperation.dispatchEvent(ret);
		}
		
		return ret.validation;
	}

	@Override
	public ValidationResult<TranslationFriendlyValidationEntry> delete(String cls, long id, DataObject deleteInstruction) throws Exception
	{
		RpcDbModelOperationResult<? extends RpcDbModel> ret = RemoteGsdbTools.delete(srcGdb.get(), fetchClass(cls), id, deleteInstruction);
		if(ret.validation.valid)
		{
			onOperation.dispatchEvent(ret);
		}
		
		return ret.validation;
	}

	@Override
	public DataObject operation(String cls, long id, String operation, DataObject instructions) throws Exception
	{
		RpcDbModelOperationResult<? extends RpcDbModel> ret = RemoteGsdbTools.operation(srcGdb.get(), fetchClass(cls), id, operation, instructions);
		// Dispatched unconditionally, unlike create, update and delete.
		onOperation.dispatchEvent(ret);
		
		return ret.result;
	}

	@Override
	public List<RpcDbModel> select(String cls, DataObject criteria, DataArray selectionExtra) throws Exception
	{
		LogicalGroup lg = RemoteGsdbTools.parseCriteria(criteria);
		
		ArrayList<RpcDbModel> ret = new ArrayList<>();
		// All matching objects are appended to ret, with no extra clauses.
		GenericStorage.getAllObjectsByQuery(fetchClass(cls), lg, ret, srcGdb.get(), new GsdbExtraCaluse[0]);
		for(RpcDbModel r: ret)
		{
			// Each result gets beforeSend before it leaves the API.
			r.beforeSend();
		}
		
		return ret;
	}

	@Override
	public Set<String> getPermissions()
	{
		return permissions.get();
	}

	@Override
	public void fork(String name)
	{
		// Always throws an unchecked exception for any name.
		throw new RuntimeException("Forking database not supported");
	}

	@Ignore
	@Override
	public GenericStoreDatabase getBackendDatabase()
	{
		return srcGdb.get();
	}
}
