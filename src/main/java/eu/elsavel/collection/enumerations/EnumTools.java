package eu.elsavel.collection.enumerations;

public class EnumTools
{
	//one value per enum constant, in declaration order
	public static EnumManager createFromEnumClass(Class cls)
	{
		Object[] consts = cls.getEnumConstants();
		EnumLike[] values = new EnumLike[consts.length];
		for(int i=0;i<consts.length;++i)
		{
			values[i] = new SimpleEnumLike(((Enum) consts[i]).name());
		}
		return new EnumManager(values);
	}
}
