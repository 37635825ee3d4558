/*
 * Contract for handling RpcDbModel subtypes, each addressed by a ClassDescriptor: fetching by id,
 * building new instances, querying with a LogicalGroup, and writes that report results as
 * ValidationResult entries.
 */
package eu.elsavel.gsdbrpc.api;

import eu.elsavel.classes.ClassDescriptor;
import eu.elsavel.datareprez.DataObject;
import eu.elsavel.gsdbrpc.RpcDbModel;
import eu.elsavel.query.LogicalGroup;
import eu.elsavel.verify.TranslationFriendlyValidationEntry;
import eu.elsavel.verify.ValidationResult;

import java.util.List;
import java.util.Set;

public interface ModelManager<M extends RpcDbModel>
{
	/**
	 * B is inferred from the call site alone, so the returned model is an unchecked cast to
	 * whatever subtype the caller assigns it to.
	 */
	public <B extends M>B getById(ClassDescriptor model, long id) throws Throwable;
	public <B extends M> ValidationResult<TranslationFriendlyValidationEntry> update(ClassDescriptor clazz, DataObject updated);
	public <B extends M> ValidationResult<TranslationFriendlyValidationEntry> create(ClassDescriptor clazz, DataObject updated);
	public <B extends M> List<B> select(ClassDescriptor clazz, LogicalGroup query);
	public <B extends M> ValidationResult<TranslationFriendlyValidationEntry> delete(ClassDescriptor clazz, long id, DataObject deleteInstruction);
	public List<ClassDescriptor> getManagedModels();
	public <B extends M> B createModel(ClassDescriptor model) throws Exception;
	/**
	 * Unlike the other lookups, the model class is named by a String here.
	 */
	public DataObject operation(String cls, long id, String operation, DataObject instructions);
	public Set<String> getPermissions();
}
