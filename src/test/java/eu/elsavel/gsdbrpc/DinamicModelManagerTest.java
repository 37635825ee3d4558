/*
 * Drives the client half, DinamicModelManager, against a real GenericModelManagementApi serving
 * Product over an in-memory GenericStoreDatabase. Calls go from the client through
 * InProcessRemoteGsdbApi to the server, and back as published data that the client parses into
 * descriptors and DinamicRpcDbModel instances. JUnit builds a new test instance for each test, so
 * every test starts with an empty database and ids that begin at 1.
 */
package eu.elsavel.gsdbrpc;

import static eu.elsavel.gsdbrpc.example.Example.json;
import static eu.elsavel.gsdbrpc.example.Example.product;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import eu.elsavel.classes.ClassDescriptor;
import eu.elsavel.classes.ClassFieldDescriptor;
import eu.elsavel.classes.dinamic.DinamicModelManager;
import eu.elsavel.classes.dinamic.DinamicRpcDbModel;
import eu.elsavel.datareprez.DataArray;
import eu.elsavel.datareprez.DataObject;
import eu.elsavel.gsdbrpc.example.Example;
import eu.elsavel.gsdbrpc.example.InProcessRemoteGsdbApi;
import eu.elsavel.gsdbrpc.example.Product;
import eu.elsavel.query.LogicalGroup;

import hu.ddsi.java.database.GenericStoreDatabase;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class DinamicModelManagerTest
{
	GenericStoreDatabase db = new GenericStoreDatabase();
	/**
	 * The permission supplier grants read and write; createModelPermissionsAndOperation expects
	 * exactly this set back.
	 */
	GenericModelManagementApi server = new GenericModelManagementApi(()->db, ()->new HashSet<>(Arrays.asList("read", "write")), Product.class);
	DinamicModelManager<DinamicRpcDbModel> client = Example.connect(server);
	
	protected static List<String> fieldNames(ClassDescriptor cd)
	{
		List<String> ret = new ArrayList<>();
		for(ClassFieldDescriptor f: cd.getAllField())
		{
			ret.add(f.getName());
		}
		return ret;
	}
	
	@Test
	public void examplePrintsEveryClientJob() throws Throwable
	{
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		// Autoflush is on so that every println reaches the buffer before it is read.
		System.setOut(new PrintStream(buf, true));
		try
		{
			Example.main(new String[0]);
		}
		finally
		{
			// Restored in finally, so that a failing example does not leave later tests writing
			// into the buffer.
			System.setOut(out);
		}
		String printed = buf.toString();
		// The first argument puts the whole printed output into the failure message.
		assertTrue(printed, printed.contains("create nameless: valid: false, err_name_empty (name)"));
		assertTrue(printed, printed.contains("delete hammer: valid: true"));
	}
	
	@Test
	public void publishedClassesAreTheModelsAndWhatTheyReach()
	{
		DataArray all = new InProcessRemoteGsdbApi(server).getAllAccessableClass();
		Map<String, DataObject> byName = new HashMap<>();
		for(int i=0;i<all.size();++i)
		{
			byName.put(all.getObject(i).getString("fullName"), all.getObject(i));
		}
		
		// Besides the model, the published classes include what it reaches: its superclass chain,
		// its field types, the String[] component and the Dimensions type of the size field.
		for(Class<?> c: new Class[]{Product.class, RpcDbModel.class, Object.class, String.class, int.class, Product.Color.class, String[].class, Product.Dimensions.class})
		{
			assertTrue(c.getName(), byName.containsKey(c.getName()));
		}
		
		DataArray fields = byName.get(Product.class.getName()).getArray("fields");
		List<String> names = new ArrayList<>();
		for(int i=0;i<fields.size();++i)
		{
			names.add(fields.getObject(i).getString("name"));
		}
		// The published Product lists only these six fields, and RpcDbModel lists none.
		assertEquals(Arrays.asList("name", "stock", "color", "tags", "description", "size"), names);
		assertEquals(0, byName.get(RpcDbModel.class.getName()).getArray("fields").size());
	}
	
	@Test
	public void managedModelIsReadBackIntoTheClassSpace()
	{
		ClassDescriptor model = client.getManagedModels().get(0);
		assertEquals(Product.class.getName(), model.getClassName());
		assertEquals(Arrays.asList("name", "stock", "color", "tags", "description", "size"), fieldNames(model));
		
		List<? extends ClassFieldDescriptor> fields = model.getAllField();
		// A field's type is the same int descriptor the space preloads, not a second copy.
		assertSame(client.getClassByName("int"), fields.get(1).getType());
		assertTrue(java.lang.reflect.Modifier.isPublic(fields.get(1).getModifiers()));
		
		ClassDescriptor color = fields.get(2).getType();
		assertEquals("GREEN", color.getEnumManager().getValues()[1].getName());
		assertEquals(String.class.getName(), fields.get(3).getType().getComponentType().getClassName());
		// Annotation data survives the trip as a plain map; here a single type entry.
		assertEquals(Collections.singletonMap("type", "textarea"), fields.get(4).getAnnotations().get(0).getAnnotationData());
		
		// Dimensions is not a managed model, yet it is in the client's space with its fields,
		// because the size field reaches it.
		assertEquals(Arrays.asList("width", "height"), fieldNames(client.getClassByName(Product.Dimensions.class.getName())));
		ClassDescriptor parent = model.getSuperTypes().get(0);
		assertEquals(RpcDbModel.class.getName(), parent.getClassName());
		assertEquals(Object.class.getName(), parent.getSuperTypes().get(0).getClassName());
	}
	
	@Test
	public void changesGiveParsedValidationResults()
	{
		ClassDescriptor model = client.getManagedModels().get(0);
		// Ids follow creation order, so hammer gets do 1.
		assertTrue(client.create(model, product("hammer", 3)).valid);
		assertEquals("err_name_empty", client.create(model, json("{name:''}")).entries.get(0).key);
		
		// Setting the stock to 0 first matters: deleteRemovesOnlyWhenTheModelAgrees shows a
		// product with stock 3 being refused.
		assertTrue(client.update(model, json("{do:1, stock:0}")).valid);
		assertEquals("name", client.update(model, json("{do:1, name:''}")).entries.get(0).field);
		
		// No object has id 7, so the delete is refused.
		assertFalse(client.delete(model, 7, json("{}")).valid);
		assertTrue(client.delete(model, 1, json("{}")).valid);
		assertTrue(client.select(model, null).isEmpty());
	}
	
	@Test
	public void selectAndGetByIdWrapModels() throws Throwable
	{
		ClassDescriptor model = client.getManagedModels().get(0);
		client.create(model, product("hammer", 3));
		client.create(model, product("saw", 0));
		
		// Saw is the only product named saw, and neither stock (3 and 0) is above 5, so one result
		// comes back; its do is 2 because saw was created second.
		List<DinamicRpcDbModel> found = client.select(model, new LogicalGroup(true).add("name", "=", "saw").add(new LogicalGroup(false).add("stock", ">", 5)));
		assertEquals(1, found.size());
		// The id arrives as a Long, and the enum as its name.
		assertEquals(2L, found.get(0).get("do"));
		assertEquals("RED", found.get(0).get("color"));
		
		DinamicRpcDbModel hammer = client.getById(model, 1);
		assertEquals("hammer", hammer.get("name"));
		// Models the client builds carry the client as their ownerDatabase.
		assertSame(client, hammer.ownerDatabase);
	}
	
	@Test
	public void createModelPermissionsAndOperation() throws Exception
	{
		ClassDescriptor model = client.getManagedModels().get(0);
		assertSame(client, client.createModel(model).ownerDatabase);
		assertEquals(new HashSet<>(Arrays.asList("read", "write")), client.getPermissions());
		
		client.create(model, product("hammer", 3));
		// The label operation joins the prefix, the name and the stock in parentheses.
		assertEquals("#hammer (3)", client.operation(model.getClassName(), 1, "label", json("{prefix:'#'}")).getString("label"));
	}
}
