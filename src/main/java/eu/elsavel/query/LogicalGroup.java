package eu.elsavel.query;

import java.util.ArrayList;
import java.util.List;

/**
 * Conditions and nested groups joined by "and" or "or". Operators: = != < <= > >=.
 */
public class LogicalGroup
{
	public static class Condition
	{
		public final String field;
		public final String op;
		public final Object value;
		
		public Condition(String field, String op, Object value)
		{
			this.field = field;
			this.op = op;
			this.value = value;
		}
	}
	
	public final boolean or;
	public final List<Condition> conditions = new ArrayList<>();
	public final List<LogicalGroup> groups = new ArrayList<>();
	
	/**
	 * An "or" group accepts when any of its parts does, an "and" group when all of them do.
	 */
	public LogicalGroup(boolean or)
	{
		this.or = or;
	}
	
	public LogicalGroup add(String field, String op, Object value)
	{
		conditions.add(new Condition(field, op, value));
		return this;
	}
	
	public LogicalGroup add(LogicalGroup group)
	{
		groups.add(group);
		return this;
	}
}
