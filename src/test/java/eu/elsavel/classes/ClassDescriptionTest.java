/*
 * Tests class descriptors in two forms: those built by reflection from Java classes, and those a
 * dynamic class space rebuilds from their published DataObject form. The nested Sample, Named,
 * Labelled and Item types give the reflection three things to handle: a field annotation with
 * every kind of member, a two-level interface chain and a two-dimensional enum array. The publish
 * helper turns Java descriptors into a DataArray through InProcessRemoteGsdbApi. The standalone
 * and usual class spaces then parse that array, so the same class can be checked before and after
 * the round trip. The usual space also takes a loader lambda, which the last test records to show
 * which names reach it.
 */
package eu.elsavel.classes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import eu.elsavel.classes.dinamic.ClassSpaceTools;
import eu.elsavel.classes.dinamic.DinamicClassDescriptor;
import eu.elsavel.classes.dinamic.DinamicClassField;
import eu.elsavel.classes.dinamic.DinamicClassSpace;
import eu.elsavel.classes.java.JavaClassAnnotationDescriptor;
import eu.elsavel.classes.java.JavaClassDescriptor;
import eu.elsavel.datareprez.DataArray;
import eu.elsavel.datareprez.JsonDataObject;
import eu.elsavel.gsdbrpc.GenericModelManagementApiTest.Tool;
import eu.elsavel.gsdbrpc.RpcDbModel;
import eu.elsavel.gsdbrpc.annotations.InputType;
import eu.elsavel.gsdbrpc.annotations.RpcAttribute;
import eu.elsavel.gsdbrpc.example.InProcessRemoteGsdbApi;
import eu.elsavel.gsdbrpc.example.Product;

import java.lang.annotation.Annotation;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Modifier;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;
import org.junit.Test;

public class ClassDescriptionTest
{
	/**
	 * Runtime retention is needed so that getAnnotation can read it by reflection; the members
	 * cover an int, a String, a nested annotation, an annotation array and a Class value, which
	 * the parser is expected to leave out.
	 */
	@Retention(RetentionPolicy.RUNTIME)
	public @interface Sample
	{
		int number();
		String text();
		RpcAttribute one();
		RpcAttribute[] many();
		Class<?> dropped();
	}
	
	public interface Named
	{}
	
	public interface Labelled extends Named
	{}
	
	/**
	 * Implements Labelled, which extends Named, so resolving Item's supertypes has to follow two
	 * interface levels.
	 */
	public static class Item implements Labelled
	{
		@Sample(number = 3, text = "t", one = @RpcAttribute(key = "k", value = "v"), many = {@RpcAttribute(key = "a", value = "b")}, dropped = String.class)
		public String label;
		/**
		 * A two-dimensional enum array, so that resolving it needs two levels of array component
		 * types.
		 */
		public Product.Color[][] grid;
	}
	
	/**
	 * Java descriptors of these classes in their published form, the referenced ones first.
	 */
	protected static DataArray publish(Class<?>... classes) throws IllegalAccessException
	{
		// The descriptors keep the argument order, and publish turns them into array elements in
		// that same order; later tests rely on this when they index the array.
		List<ClassDescriptor> cds = new ArrayList<>();
		for(Class<?> c: classes)
		{
			cds.add(JavaClassDescriptor.getOfJavaClass(c));
		}
		// A null server is enough here: publish reads the server only for a plain object that is
		// an RpcDbModel, and that is the only place it does so.
		return (DataArray) new InProcessRemoteGsdbApi(null).publish(cds);
	}
	
	protected static List<String> names(List<? extends Object> descriptors)
	{
		List<String> ret = new ArrayList<>();
		for(Object o: descriptors)
		{
			// Anything that is not a ClassDescriptor is cast to ClassFieldDescriptor, so a list
			// holding other types fails with ClassCastException.
			ret.add(o instanceof ClassDescriptor ? ((ClassDescriptor) o).getClassName() : ((ClassFieldDescriptor) o).getName());
		}
		return ret;
	}
	
	@Test
	public void javaClassDescriptorDescribesAClass() throws Exception
	{
		JavaClassDescriptor tool = JavaClassDescriptor.getOfJavaClass(Tool.class);
		// Asking twice for the same class is expected to return the very same descriptor instance.
		assertSame(tool, JavaClassDescriptor.getOfJavaClass(Tool.class));
		// Expects the inherited fields in this order, ending with ownerDatabase; that makes index
		// 4 below the description field.
		assertEquals(Arrays.asList("name", "stock", "color", "tags", "description", "size", "ownerDatabase"), names(tool.getAllField()));
		
		ClassFieldDescriptor description = tool.getAllField().get(4);
		assertSame(JavaClassDescriptor.getOfJavaClass(String.class), description.getType());
		assertTrue(Modifier.isPublic(description.getModifiers()));
		// The declaring class is Product rather than Tool, because Tool inherits the field.
		assertEquals(Product.class.getName(), ((eu.elsavel.interfaces.ObjectWithProperty) description).get("declaringClass"));
		assertEquals(InputType.class.getCanonicalName(), description.getAnnotations().get(0).getType());
		
		// For ArrayList, the superclass AbstractList comes before its first interface List, so
		// supertypes list the superclass before the interfaces.
		assertEquals(Arrays.asList(AbstractList.class.getName(), List.class.getName()), names(JavaClassDescriptor.getOfJavaClass(ArrayList.class).getSuperTypes()).subList(0, 2));
		// Enum values keep declaration order, so index 1 is GREEN.
		assertEquals("GREEN", JavaClassDescriptor.getOfJavaClass(Product.Color.class).getEnumManager().getValues()[1].getName());
		assertNull(tool.getEnumManager());
		assertSame(JavaClassDescriptor.getOfJavaClass(String.class), JavaClassDescriptor.getOfJavaClass(String[].class).getComponentType());
		
		JavaClassDescriptor item = JavaClassDescriptor.getOfJavaClass(Item.class);
		// A Java descriptor exposes exactly the shared property keys, in the same order.
		assertEquals(Arrays.asList(ClassDescriptorTools.classPropKeys()), Arrays.asList(item.keys()));
		assertEquals(Item.class.getName(), item.get("fullName"));
		assertEquals(Object.class.getName(), item.get("superClass"));
		// Only the direct interface Labelled is listed, not Named, and its entries are
		// descriptors, so names() can read them.
		assertEquals(Arrays.asList(Labelled.class.getName()), names((List<?>) item.get("superInterfaces")));
		assertEquals(RpcDbModel.class.getName(), JavaClassDescriptor.getOfJavaClass(Product.class).get("superClass"));
		// Object has no superclass, so that key yields null instead of throwing.
		assertNull(JavaClassDescriptor.getOfJavaClass(Object.class).get("superClass"));
	}
	
	@Test
	public void annotationDescriptorKeepsPrimitivesStringsAndAnnotations() throws Exception
	{
		Annotation sample = Item.class.getField("label").getAnnotation(Sample.class);
		JavaClassAnnotationDescriptor ad = JavaClassAnnotationDescriptor.parse(sample);
		assertEquals(Sample.class.getCanonicalName(), ad.getType());
		
		Map<String, Object> data = ad.getAnnotationData();
		// The int member is kept as its boxed value 3.
		assertEquals(3, data.get("number"));
		assertEquals("t", data.get("text"));
		// A nested annotation becomes a ClassAnnotationDescriptor of its own, and an annotation
		// array becomes a List of them.
		assertEquals("v", ((ClassAnnotationDescriptor) data.get("one")).getAnnotationData().get("value"));
		assertEquals("a", ((List<ClassAnnotationDescriptor>) data.get("many")).get(0).getAnnotationData().get("key"));
		// The Class-valued member is not carried into the data at all.
		assertFalse(data.containsKey("dropped"));
		
		// A null annotation array gives an empty list rather than an exception.
		assertTrue(JavaClassAnnotationDescriptor.parse((Annotation[]) null).isEmpty());
	}
	
	@Test
	public void standaloneSpaceReadsPublishedDescriptors() throws Exception
	{
		// Named and Labelled are not passed to publish; they can only reach the space nested
		// inside Item's published superInterfaces.
		DinamicClassSpace cs = ClassSpaceTools.createStandaloneClassSpaceWithArraySupport(publish(Object.class, String.class, Product.Color.class, Item.class));
		
		ClassDescriptor item = cs.getClassByName(Item.class.getName());
		// The rebuilt supertypes put Object before Labelled, matching the Java descriptor's
		// superclass-first order.
		assertEquals(Arrays.asList(Object.class.getName(), Labelled.class.getName()), names(item.getSuperTypes()));
		ClassDescriptor labelled = item.getSuperTypes().get(1);
		assertTrue(labelled.isInterface());
		// The Named that Labelled points to is the same instance the space returns by name, so
		// nested descriptors are registered and not just linked.
		assertSame(cs.getClassByName(Named.class.getName()), labelled.getSuperTypes().get(0));
		
		Map<String, Object> sample = item.getAllField().get(0).getAnnotations().get(0).getAnnotationData();
		assertEquals("t", sample.get("text"));
		assertEquals("k", ((ClassAnnotationDescriptor) sample.get("one")).getAnnotationData().get("key"));
		assertEquals("b", ((List<ClassAnnotationDescriptor>) sample.get("many")).get(0).getAnnotationData().get("value"));
		assertEquals("RED", cs.getClassByName(Product.Color.class.getName()).getEnumManager().getValues()[0].getName());
		
		// Item's second field, grid, resolves to a descriptor named in the JVM array form.
		ClassDescriptor grid = item.getAllField().get(1).getType();
		assertEquals(Product.Color[][].class.getName(), grid.getClassName());
		// Each array level gets its own registered descriptor: Color[][] has Color[] as its
		// component, and Color[] has Color.
		assertSame(cs.getClassByName(Product.Color[].class.getName()), grid.getComponentType());
		assertSame(cs.getClassByName(Product.Color.class.getName()), grid.getComponentType().getComponentType());
		// An array whose element type is unknown resolves to null by name, by parsing and by
		// tryGetClass, rather than throwing.
		assertNull(cs.getClassByName("[Lx.Unknown;"));
		assertNull(cs.parseDescriptor(new JsonDataObject(new JSONObject("{\"fullName\":\"[Lx.Unknown;\",\"isArray\":true,\"isEnum\":false,\"arrayComponent\":\"x.Unknown\"}"))));
		assertNull(cs.tryGetClass("[Lx.Unknown;"));
		// Only checks that discovering every reachable class completes on this space.
		cs.discoverAll();
		
		// A null descriptor array gives a space with no classes.
		assertTrue(ClassSpaceTools.createStandaloneClassSpaceWithArraySupport(null).listClasses().isEmpty());
	}
	
	@Test
	public void dinamicClassSpaceKeepsItsDescriptors() throws Exception
	{
		DataArray published = publish(Object.class, Product.Color.class, Item.class);
		// The loader returns null for every name, so only the preloaded types and the parsed
		// descriptors are known.
		DinamicClassSpace cs = ClassSpaceTools.createUsualClassSpace((DinamicClassSpace space, String name)->null);
		for(int i=0;i<published.size();++i)
		{
			cs.parseDescriptor(published.getObject(i));
		}
		// Parsing a descriptor that is already registered returns the registered instance; index 2
		// is Item because publish kept the argument order.
		assertSame(cs.getClassByName(Item.class.getName()), cs.parseDescriptor(published.getObject(2)));
		
		ClassDescriptor first = DinamicClassDescriptor.createEnumeration("x.E", new eu.elsavel.collection.enumerations.EnumLike[0]);
		cs.registerClass("x.E", first);
		cs.registerClass("x.E", DinamicClassDescriptor.createEnumeration("x.E", new eu.elsavel.collection.enumerations.EnumLike[0]));
		// Registering a second descriptor under a taken name leaves the first one in place.
		assertSame(first, cs.getClassByName("x.E"));
		
		// listClasses is expected to be a live view and getLoadedClasses a snapshot; the asserts
		// after discoverAll check both.
		Set<String> live = cs.listClasses();
		List<ClassDescriptor> copy = cs.getLoadedClasses();
		assertFalse(live.contains(Product.Color[][].class.getName()));
		cs.discoverAll();
		// discoverAll is what registers Color[][], which is reachable only through Item's grid
		// field.
		assertTrue(live.contains(Product.Color[][].class.getName()));
		assertFalse(copy.contains(cs.getClassByName(Product.Color[][].class.getName())));
		
		assertTrue(cs.removeClass("x.E"));
		// The second remove of the same name reports false.
		assertFalse(cs.removeClass("x.E"));
		assertNull(cs.tryGetClass("x.E"));
	}
	
	@Test
	public void usualSpaceHasBasicTypesAndAsksTheLoaderForTheRest()
	{
		List<String> asked = new ArrayList<>();
		ClassDescriptor y = DinamicClassDescriptor.createClass(Collections.emptyList(), "x.Y", Modifier.PUBLIC, new DinamicClassField[0]);
		DinamicClassSpace cs = ClassSpaceTools.createUsualClassSpace((DinamicClassSpace space, String name)->
		{
			asked.add(name);
			return "x.Y".equals(name) ? y : null;
		});
		
		// The usual space starts with these primitives, their boxes and common value types,
		// without asking the loader.
		assertTrue(cs.listClasses().containsAll(Arrays.asList("int", "java.lang.Integer", "java.lang.String", "java.math.BigDecimal", "java.util.Date")));
		assertSame(JavaClassDescriptor.getOfJavaClass(int.class), cs.getClassByName("int"));
		assertSame(y, cs.getClassByName("x.Y"));
		// The array form is resolved down to the loader's own descriptor.
		assertSame(y, cs.getClassByName("[[Lx.Y;").getComponentType().getComponentType());
		assertNull(cs.getClassByName("x.Z"));
		// int was never asked, and x.Y was asked once even though it was resolved twice, so the
		// loader's answer is kept; x.Z was asked once and gave null.
		assertEquals(Arrays.asList("x.Y", "x.Z"), asked);
	}
}
