package eu.elsavel.collection.enumerations;

//the values of one enumeration
public class EnumManager
{
	protected final EnumLike[] values;
	
	public EnumManager(EnumLike[] values)
	{
		this.values = values;
	}
	
	public EnumLike[] getValues()
	{
		return values;
	}
}
