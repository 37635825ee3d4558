/*
 * Tests GenericModelManagementApi directly on an in-memory GenericStoreDatabase, with Product and
 * its subclass Tool as managed models and a read-only permission set. Each test creates products
 * through the api and then checks what create, update, delete, select, getById and operation
 * report and store. The stocks chosen (hammer 3, saw 0, drill 5) decide which filter cases and
 * deletes succeed. The last test opens a GenericModelManagementRoApi on the same database to check
 * that changes are refused while reads still work.
 */
package eu.elsavel.gsdbrpc;

import static eu.elsavel.gsdbrpc.example.Example.json;
import static eu.elsavel.gsdbrpc.example.Example.product;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import eu.elsavel.gsdbrpc.GenericModelManagementApi.ModelMetadata;
import eu.elsavel.gsdbrpc.RemoteGsdbTools.RpcDbModelOperationResult;
import eu.elsavel.gsdbrpc.example.Product;
import eu.elsavel.verify.TranslationFriendlyValidationEntry;
import eu.elsavel.verify.ValidationResult;

import hu.ddsi.java.database.FieldData;
import hu.ddsi.java.database.GenericStoreDatabase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class GenericModelManagementApiTest
{
	/**
	 * A descendant model; beforeSend marks what is sent.
	 */
	public static class Tool extends Product
	{
		@Override
		public void beforeSend()
		{
			// Lets selectFollowsPublishedCriteriaAndRunsBeforeSend see whether this hook ran on
			// what select returned.
			description = "sent";
		}
	}
	
	GenericStoreDatabase db = new GenericStoreDatabase();
	/**
	 * Product and Tool are given in this order, and getManagedModels is expected to keep it.
	 */
	GenericModelManagementApi api = new GenericModelManagementApi(()->db, ()->Collections.singleton("read"), Product.class, Tool.class);
	
	protected interface Call
	{
		void run() throws Throwable;
	}
	
	/**
	 * Only a RuntimeException with this exact message passes; the AssertionError thrown by fail is
	 * not a RuntimeException, so it escapes the catch and fails the test.
	 */
	protected static void expectFailure(String message, Call call) throws Throwable
	{
		try
		{
			call.run();
			fail("expected: "+message);
		}
		catch(RuntimeException e)
		{
			assertEquals(message, e.getMessage());
		}
	}
	
	protected static List<String> names(List<RpcDbModel> models)
	{
		List<String> ret = new ArrayList<>();
		for(RpcDbModel m: models)
		{
			// Assumes every model is a Product or a subclass of it, and throws ClassCastException
			// otherwise.
			ret.add(((Product) m).name);
		}
		return ret;
	}
	
	@Test
	public void createdModelIsReadBackByIdAndSelect() throws Throwable
	{
		// The short name "Product" is accepted here, and the full name further down.
		assertTrue(api.create("Product", product("hammer", 3)).valid);
		
		Product byId = (Product) api.getById("Product", 1);
		assertEquals("hammer", byId.name);
		assertEquals(3, byId.stock);
		// The JSON array of tags is stored as a String[].
		assertArrayEquals(new String[]{"new"}, byId.tags);
		
		List<RpcDbModel> all = api.select(Product.class.getName(), null, null);
		assertEquals(Arrays.asList("hammer"), names(all));
	}
	
	@Test
	public void managedModelsAreFullNamesInConstructorOrder()
	{
		assertArrayEquals(new String[]{Product.class.getName(), Tool.class.getName()}, api.getManagedModels());
	}
	
	@Test
	public void invalidCreateIsNotStoredAndSaysWhy() throws Exception
	{
		ValidationResult<TranslationFriendlyValidationEntry> rejected = api.create("Product", json("{name:''}"));
		assertFalse(rejected.valid);
		assertEquals("name", rejected.entries.get(0).field);
		
		// An unknown field such as weight invalidates the create and is named in the entry.
		ValidationResult<TranslationFriendlyValidationEntry> refused = api.create("Product", json("{name:'saw', weight:2}"));
		assertFalse(refused.valid);
		assertEquals("weight", refused.entries.get(0).field);
		
		assertTrue(api.select("Product", null, null).isEmpty());
	}
	
	@Test
	public void getByIdGivesFreshInstancesAndFindsDescendants() throws Throwable
	{
		// Created as a Tool but found under Product below, so lookups by a model also cover its
		// subclasses.
		api.create("Tool", product("drill", 1));
		
		RpcDbModel first = api.getById("Product", 1);
		assertTrue(first instanceof Tool);
		// Each getById builds a new instance instead of returning a cached one.
		assertNotSame(first, api.getById(Product.class.getName(), 1));
		// Only one object exists, so id 2 is not found under Tool.
		assertNull(api.getById("Tool", 2));
	}
	
	@Test
	public void selectFollowsPublishedCriteriaAndRunsBeforeSend() throws Exception
	{
		api.create("Product", product("hammer", 3));
		api.create("Product", product("saw", 0));
		api.create("Tool", product("drill", 5));
		
		String[][] cases = {
			{"=", "[saw]"}, {"!=", "[hammer, drill]"}, {"<", "[saw]"},
			{"<=", "[hammer, saw]"}, {">", "[drill]"}, {">=", "[hammer, drill]"},
		};
		for(String[] c: cases)
		{
			// The operators = and != compare with 0, the others with 3. For example "<=" 3 keeps
			// hammer (3) and saw (0) but not drill (5), and results keep creation order.
			String criteria = "{relation:'and', conditions:[{field:'stock', op:'"+c[0]+"', value:"+("=".equals(c[0]) || "!=".equals(c[0]) ? 0 : 3)+"}], groups:[]}";
			assertEquals(c[0], c[1], names(api.select("Product", json(criteria), null)).toString());
		}
		
		String nested = "{relation:'or', conditions:[{field:'name', op:'=', value:'saw'}], groups:["
			+"{relation:'and', conditions:[{field:'stock', op:'>', value:1}, {field:'name', op:'!=', value:'hammer'}], groups:[]}]}";
		// The first condition matches saw; the nested group needs stock above 1 and a name other
		// than hammer, which only drill meets.
		assertEquals(Arrays.asList("saw", "drill"), names(api.select("Product", json(nested), null)));
		
		List<RpcDbModel> tools = api.select("Tool", null, null);
		assertEquals("sent", ((Product) tools.get(0)).description);
	}
	
	@Test
	public void updateStoresOnlyValidChangesOfAnExistingObject() throws Throwable
	{
		api.create("Product", product("hammer", 3));
		
		assertTrue(api.update("Product", json("{do:1, stock:7}")).valid);
		// Reads back the stored value, not the one that was sent.
		assertEquals(7, ((Product) api.getById("Product", 1)).stock);
		
		assertFalse(api.update("Product", json("{do:'1', name:'', stock:9}")).valid);
		// The empty name invalidates the whole update, so the stock of 9 is not stored either.
		assertEquals(7, ((Product) api.getById("Product", 1)).stock);
		
		ValidationResult<TranslationFriendlyValidationEntry> missing = api.update("Product", json("{do:42, stock:1}"));
		assertFalse(missing.valid);
		// A missing id is reported as a validation entry, with the key spelled as the code gives
		// it.
		assertEquals("err_requested_element_not_exitst", missing.entries.get(0).key);
		
		// Without a do, the update throws instead of returning a result.
		expectFailure("id not specified.", ()->api.update("Product", json("{stock:1}")));
	}
	
	@Test
	public void deleteRemovesOnlyWhenTheModelAgrees() throws Throwable
	{
		api.create("Product", product("hammer", 3));
		api.create("Product", product("saw", 0));
		
		// Hammer (stock 3) is refused while saw (stock 0) is removed, and id 42 does not exist.
		assertFalse(api.delete("Product", 1, null).valid);
		assertFalse(api.delete("Product", 42, null).valid);
		assertTrue(api.delete("Product", 2, null).valid);
		
		assertEquals(Arrays.asList("hammer"), names(api.select("Product", null, null)));
	}
	
	@Test
	public void operationRunsTheModelsMethod() throws Exception
	{
		api.create("Product", product("hammer", 3));
		
		assertEquals("#hammer (3)", api.operation("Product", 1, "label", json("{prefix:'#'}")).getString("label"));
		// A call to validate gives null, and so does an unknown id.
		assertNull(api.operation("Product", 1, "validate", json("{}")));
		assertNull(api.operation("Product", 42, "label", json("{prefix:'#'}")));
	}
	
	@Test
	public void listenersHearValidChangesAndEveryOperation() throws Exception
	{
		List<RpcDbModelOperationResult<? extends RpcDbModel>> heard = new ArrayList<>();
		api.getOnOperation().addEventListener(heard::add);
		
		api.create("Product", product("hammer", 0));
		api.create("Product", json("{name:''}"));
		api.update("Product", json("{do:1, stock:2}"));
		api.update("Product", json("{do:1, name:''}"));
		api.delete("Product", 1, null);
		api.operation("Product", 1, "label", json("{prefix:'#'}"));
		api.operation("Product", 1, "nothing", json("{}"));
		api.update("Product", json("{do:1, stock:0}"));
		api.delete("Product", 1, null);
		
		List<Boolean> valid = new ArrayList<>();
		for(RpcDbModelOperationResult<? extends RpcDbModel> r: heard)
		{
			valid.add(r.validation.valid);
		}
		// Nine calls yield six events. Both invalid changes and the refused delete of hammer
		// (stock 2) are not heard. The label operation is heard as valid, the unknown operation
		// nothing is heard as invalid, and the final update and delete are heard as valid.
		assertEquals(Arrays.asList(true, true, true, false, true, true), valid);
		// Index 2 is the label operation, run after the stock became 2.
		assertEquals("#hammer (2)", heard.get(2).result.getString("label"));
	}
	
	@Test
	public void permissionsForkAndUnknownModels() throws Throwable
	{
		assertEquals(Collections.singleton("read"), api.getPermissions());
		expectFailure("Forking database not supported", ()->api.fork("copy"));
		// An unknown model name throws, and the message carries the name as given.
		expectFailure("Unknown model class: Nail", ()->api.getById("Nail", 1));
	}
	
	@Test
	public void modelMetadataListsStoredFields() throws Exception
	{
		ModelMetadata meta = api.getModelMetadata("Product");
		assertEquals(Product.class.getName(), meta.modelClass.className);
		// The model class lists tags among its fields.
		assertTrue(Arrays.asList(meta.modelClass.fields).contains("tags"));
		
		List<String> stored = new ArrayList<>();
		for(FieldData f: meta.fields)
		{
			stored.add(f.name);
		}
		// Stored fields come in the same order as Product's six fields.
		assertEquals(Arrays.asList("name", "stock", "color", "tags", "description", "size"), stored);
	}
	
	@Test
	public void readOnlyApiRefusesChangesButReads() throws Throwable
	{
		api.create("Product", product("hammer", 3));
		// Sees the same database, so the hammer created by the writable api above is visible.
		GenericModelManagementRoApi ro = new GenericModelManagementRoApi(()->db, ()->Collections.emptySet(), Product.class);
		
		expectFailure("Read Only database", ()->ro.create("Product", product("saw", 0)));
		expectFailure("Read Only database", ()->ro.update("Product", json("{do:1}")));
		expectFailure("Read Only database", ()->ro.delete("Product", 1, null));
		
		assertEquals("hammer", ((Product) ro.getById("Product", 1)).name);
		assertEquals(1, ro.select("Product", null, null).size());
		// operation still runs on the read-only api, alongside getById and select.
		assertEquals("#hammer (3)", ro.operation("Product", 1, "label", json("{prefix:'#'}")).getString("label"));
	}
}
