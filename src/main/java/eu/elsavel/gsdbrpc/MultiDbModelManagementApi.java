/*
 * Adds listing, choosing and reporting the current database to ModelManagementApi.
 */
package eu.elsavel.gsdbrpc;

import java.util.List;

public interface MultiDbModelManagementApi extends ModelManagementApi
{
	public List<String> listDatabases();
	public void selectDatabase(String name);
	public String getSelectedDatabase();
}
