package eu.elsavel.classes.dinamic;

import eu.elsavel.classes.ClassAnnotationDescriptor;
import eu.elsavel.classes.ClassDescriptor;
import eu.elsavel.classes.ClassFieldDescriptor;

import java.util.List;

/**
 * A field read from data; its type is looked up by name in the class space.
 */
public class DinamicClassField implements ClassFieldDescriptor
{
	protected ClassDescriptor ownerClass;
	protected int modifiers;
	protected DinamicClassSpace classSpace;
	protected String typeName;
	protected ClassDescriptor type;
	protected String name;
	protected List<ClassAnnotationDescriptor> annotations;
	
	/**
	 * A lazy field looks its type up when first asked, so types parsed later still resolve.
	 */
	public static DinamicClassField create(int modifiers, DinamicClassSpace classSpace, String type, String name, String fullName, boolean lazy, List<ClassAnnotationDescriptor> annotations)
	{
		DinamicClassField ret = new DinamicClassField();
		ret.modifiers = modifiers;
		ret.classSpace = classSpace;
		ret.typeName = type;
		ret.name = name;
		ret.annotations = annotations;
		if(!lazy)
		{
			ret.getType();
		}
		return ret;
	}

	@Override
	public String getName()
	{
		return name;
	}

	@Override
	public ClassDescriptor getType()
	{
		if(null == type)
		{
			type = classSpace.getClassByName(typeName);
		}
		return type;
	}

	@Override
	public int getModifiers()
	{
		return modifiers;
	}

	@Override
	public List<ClassAnnotationDescriptor> getAnnotations()
	{
		return annotations;
	}
}
