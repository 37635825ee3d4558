/*
 * Holds the example product and enforces its rules: validate rejects a null or empty name, and
 * delete refuses while stock is positive. get reads any public field by reflection, set writes
 * each published field from its incoming form, and label builds a display string from name and
 * stock.
 */
package eu.elsavel.gsdbrpc.example;

import eu.elsavel.datareprez.DataArray;
import eu.elsavel.datareprez.DataObject;
import eu.elsavel.datareprez.JsonDataObject;
import eu.elsavel.gsdbrpc.RpcDbModel;
import eu.elsavel.gsdbrpc.annotation.RpcPublishClassStructure;
import eu.elsavel.gsdbrpc.annotations.InputType;
import eu.elsavel.verify.TranslationFriendlyValidationEntry;

import java.util.Collection;

/**
 * The example's model: an empty name is invalid, and a product in stock may not be deleted.
 */
public class Product extends RpcDbModel
{
	public enum Color
	{
		RED, GREEN
	}
	
	public static class Dimensions
	{
		public int width;
		public int height;
	}
	
	public String name;
	public int stock;
	public Color color;
	public String[] tags;
	@InputType(type = "textarea")
	public String description;
	@RpcPublishClassStructure(structClass = Dimensions.class)
	public Object size;
	
	@Override
	public boolean validate(Collection<TranslationFriendlyValidationEntry> entries)
	{
		if(null == name || name.isEmpty())
		{
			entries.add(new TranslationFriendlyValidationEntry("err_name_empty", "name"));
			return false;
		}
		return true;
	}

	@Override
	public boolean delete(Collection<TranslationFriendlyValidationEntry> entries)
	{
		// Only positive stock blocks deletion, so a stock of 0 or below passes.
		if(0 < stock)
		{
			entries.add(new TranslationFriendlyValidationEntry("err_in_stock", "stock"));
			return false;
		}
		return true;
	}

	@Override
	public Object get(String key)
	{
		try
		{
			// getField finds public fields only, so an unknown key yields null instead of an
			// exception.
			return getClass().getField(key).get(this);
		}
		catch(ReflectiveOperationException e)
		{
			return null;
		}
	}

	/**
	 * Takes the published form of each field; an unknown key is refused.
	 */
	@Override
	public boolean set(String key, Object value, boolean fromUser)
	{
		switch(key)
		{
			case "name": name = (String) value; return true;
			// Any Number is accepted and truncated by intValue, so 2.7 becomes 2.
			case "stock": stock = ((Number) value).intValue(); return true;
			// The text must be an exact constant name such as "RED", or valueOf throws
			// IllegalArgumentException.
			case "color": color = Color.valueOf((String) value); return true;
			case "description": description = (String) value; return true;
			case "size": size = value; return true;
			case "tags":
				DataArray arr = (DataArray) value;
				tags = new String[arr.size()];
				// Copies each DataArray element into a fresh array sized to match.
				for(int i=0;i<tags.length;++i)
				{
					tags[i] = arr.getString(i);
				}
				return true;
		}
		return false;
	}
	
	/**
	 * An operation: the product's label.
	 */
	public DataObject label(DataObject args)
	{
		// For example, prefix "#", name "Pen" and stock 4 give "#Pen (4)".
		return new JsonDataObject().put("label", args.getString("prefix")+name+" ("+stock+")");
	}
}
