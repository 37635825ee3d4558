/*
 * Rebuilds annotation descriptors from data. The list form passes each element through the object
 * form, which reads type and data and converts nested values recursively.
 */
package eu.elsavel.classes.dinamic;

import eu.elsavel.classes.ClassAnnotationDescriptor;
import eu.elsavel.classes.java.JavaClassAnnotationDescriptor;
import eu.elsavel.datareprez.DataArray;
import eu.elsavel.datareprez.DataObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads published annotations, [{type, data}], back into annotation descriptors.
 */
public class DinamicClassAnnotation
{
	public static List<ClassAnnotationDescriptor> parse(DataArray arr)
	{
		List<ClassAnnotationDescriptor> ret = new ArrayList<>();
		for(int i=0;i<arr.size();++i)
		{
			ret.add(parse(arr.getObject(i)));
		}
		return ret;
	}
	
	/**
	 * Nested annotations and annotation arrays in the data are read back too.
	 */
	public static ClassAnnotationDescriptor parse(DataObject obj)
	{
		JavaClassAnnotationDescriptor ret = new JavaClassAnnotationDescriptor(obj.getString("type"));
		DataObject data = obj.getObject("data");
		// Nested objects become annotation descriptors and nested arrays become lists of them, so
		// each array element must itself be an annotation object. Other values are stored as they
		// come.
		for(String k: data.keys())
		{
			Object v = data.get(k);
			if(v instanceof DataObject)
			{
				v = parse((DataObject) v);
			}
			else if(v instanceof DataArray)
			{
				v = parse((DataArray) v);
			}
			ret.getAnnotationData().put(k, v);
		}
		return ret;
	}
}
