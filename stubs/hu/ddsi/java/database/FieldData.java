// Stand-in for the storage engine hu.ddsi.java.database: in memory, only what this project calls.
package hu.ddsi.java.database;

import java.lang.reflect.Field;

public class FieldData
{
	public String name;
	public String type;
	// Hidden: this object is published by its public fields.
	transient Field field;
	
	FieldData(Field field)
	{
		field.setAccessible(true);
		this.field = field;
		name = field.getName();
		type = field.getType().getName();
	}
}
