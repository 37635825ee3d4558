/*
 * Read-only variant of GenericModelManagementApi: create, update and delete always throw, while
 * lookups, select, operation and the other members are inherited unchanged. Because these three
 * throw before reaching RemoteGsdbTools, onOperation receives no events from them.
 */
package eu.elsavel.gsdbrpc;

import eu.elsavel.datareprez.DataObject;
import eu.elsavel.interfaces.simple.SimpleGet;
import eu.elsavel.verify.TranslationFriendlyValidationEntry;
import eu.elsavel.verify.ValidationResult;

import hu.ddsi.java.database.GenericStoreDatabase;

import java.util.Set;

public class GenericModelManagementRoApi extends GenericModelManagementApi
{
	public GenericModelManagementRoApi(SimpleGet<GenericStoreDatabase> srcGdb, SimpleGet<Set<String>> permission, Class<? extends RpcDbModel>... classes)
	{
		super(srcGdb, permission, classes);
	}

	@Override
	public ValidationResult<TranslationFriendlyValidationEntry> update(String cls, DataObject obj) throws Exception
	{
		throw new RuntimeException("Read Only database");
	}

	@Override
	public ValidationResult<TranslationFriendlyValidationEntry> create(String cls, DataObject obj) throws Exception
	{
		throw new RuntimeException("Read Only database");
	}

	@Override
	public ValidationResult<TranslationFriendlyValidationEntry> delete(String cls, long id, DataObject deleteInstruction) throws Exception
	{
		throw new RuntimeException("Read Only database");
	}
}
