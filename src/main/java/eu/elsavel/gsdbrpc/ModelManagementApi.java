package eu.elsavel.gsdbrpc;

import eu.elsavel.classes.ClassDescriptor;
import eu.elsavel.datareprez.DataArray;
import eu.elsavel.datareprez.DataObject;
import eu.elsavel.generic.annotations.Ignore;
import eu.elsavel.gsdbrpc.GenericModelManagementApi.ModelMetadata;
import eu.elsavel.verify.TranslationFriendlyValidationEntry;
import eu.elsavel.verify.ValidationResult;

import hu.ddsi.java.database.GenericStoreDatabase;

import java.util.List;
import java.util.Set;

/**
 * Remote model access where each cls is a model name the implementation resolves;
 * GenericModelManagementApi accepts simple or full names.
 */
public interface ModelManagementApi
{
	//get module data
	public String[] getManagedModels();
	/**
	 * Deprecated in GenericModelManagementApi.
	 */
	public ModelMetadata getModelMetadata(String cls)throws Exception;
	public List<ClassDescriptor> getAllAccessableClass();
	/**
	 * Declared to throw Throwable, so callers must handle Errors as well.
	 */
	public RpcDbModel getById(String cls, long id)throws Throwable;
	public List<RpcDbModel> select(String cls, DataObject criteria, DataArray selectionExtra)throws Exception;
	
	//modify data
	public ValidationResult<TranslationFriendlyValidationEntry> update(String cls, DataObject obj)throws Exception;
	/**
	 * Returns validation output instead of throwing on invalid data.
	 */
	public ValidationResult<TranslationFriendlyValidationEntry> create(String cls, DataObject obj)throws Exception;
	public ValidationResult<TranslationFriendlyValidationEntry> delete(String cls, long id, DataObject deleteInstruction)throws Exception;
	
	//permission get
	public Set<String> getPermissions();
	
	//support database fork
	public void fork(String name);
	
	//execute method on object
	public DataObject operation(String cls, long id, String operation, DataObject instructions)throws Exception;

	
	//internal
	@Ignore
	public GenericStoreDatabase getBackendDatabase();
}
