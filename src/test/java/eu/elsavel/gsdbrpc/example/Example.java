/*
 * Runs the whole client flow once and prints each step: it sets up the server on an in-memory
 * database, connects a client and then reads, changes and deletes products through it. The static
 * helpers connect, json and product are shared by the tests, which build their clients and inputs
 * with them. The steps in main run in order, so the ids and stocks they print depend on the
 * earlier creates and updates.
 */
package eu.elsavel.gsdbrpc.example;

import eu.elsavel.classes.ClassDescriptor;
import eu.elsavel.classes.ClassFieldDescriptor;
import eu.elsavel.classes.dinamic.DinamicModelManager;
import eu.elsavel.classes.dinamic.DinamicRpcDbModel;
import eu.elsavel.datareprez.DataObject;
import eu.elsavel.datareprez.JsonDataArray;
import eu.elsavel.datareprez.JsonDataObject;
import eu.elsavel.gsdbrpc.GenericModelManagementApi;
import eu.elsavel.query.LogicalGroup;
import eu.elsavel.verify.TranslationFriendlyValidationEntry;
import eu.elsavel.verify.ValidationResult;

import hu.ddsi.java.database.GenericStoreDatabase;

import org.json.JSONObject;

import java.util.Arrays;
import java.util.HashSet;

/**
 * Serves Product from the stand-in database and works on it from the client half.
 */
public class Example
{
	public static DinamicModelManager<DinamicRpcDbModel> connect(GenericModelManagementApi server)
	{
		// The client talks to the server through the in-process transport, and builds each model
		// as a DinamicRpcDbModel.
		return new DinamicModelManager<>(new InProcessRemoteGsdbApi(server), new JsonDataObject(), DinamicRpcDbModel::new);
	}
	
	/**
	 * Data from lenient JSON text, such as {name:'saw'}.
	 */
	public static DataObject json(String text)
	{
		// org.json's JSONObject accepts unquoted keys and single-quoted strings, which the tests
		// rely on.
		return new JsonDataObject(new JSONObject(text));
	}
	
	public static DataObject product(String name, int stock)
	{
		// Every product gets color RED, a single tag "new" and a description, so only the name and
		// stock vary.
		return new JsonDataObject().put("name", name).put("stock", stock).put("color", "RED")
			.put("tags", new JsonDataArray().put("new")).put("description", "An example.");
	}
	
	protected static String show(ValidationResult<TranslationFriendlyValidationEntry> res)
	{
		// Produces text such as "valid: false, err_name_empty (name)", the form the example test
		// searches for.
		StringBuilder sb = new StringBuilder("valid: "+res.valid);
		for(TranslationFriendlyValidationEntry e: res.entries)
		{
			sb.append(", ").append(e.key).append(" (").append(e.field).append(")");
		}
		return sb.toString();
	}
	
	public static void main(String[] args) throws Throwable
	{
		GenericStoreDatabase db = new GenericStoreDatabase();
		GenericModelManagementApi server = new GenericModelManagementApi(()->db, ()->new HashSet<>(Arrays.asList("read", "write")), Product.class);
		DinamicModelManager<DinamicRpcDbModel> client = connect(server);
		
		ClassDescriptor model = client.getManagedModels().get(0);
		// The model's first supertype is printed, which the tests show to be RpcDbModel.
		System.out.println("managed model: "+model.getClassName()+", supertypes: "+model.getSuperTypes().get(0).getClassName());
		for(ClassFieldDescriptor f: model.getAllField())
		{
			// Only a field's first annotation is shown, with its data map.
			System.out.println("  field "+f.getName()+": "+f.getType().getClassName()+(f.getAnnotations().isEmpty() ? "" : " @"+f.getAnnotations().get(0).getType()+f.getAnnotations().get(0).getAnnotationData()));
		}
		System.out.println("structClass in space: "+client.getClassByName(Product.Dimensions.class.getName()).getClassName());
		System.out.println("createModel: "+client.createModel(model).getClass().getSimpleName());
		
		System.out.println("create hammer: "+show(client.create(model, product("hammer", 3))));
		System.out.println("create saw: "+show(client.create(model, product("saw", 0))));
		// An empty name makes this create invalid, so nothing is stored.
		System.out.println("create nameless: "+show(client.create(model, product("", 1))));
		
		DinamicRpcDbModel hammer = client.select(model, new LogicalGroup(false).add("name", "=", "hammer")).get(0);
		// The id is read back from the selected row instead of being assumed; it arrives as a
		// Long.
		long id = (Long) hammer.get("do");
		System.out.println("select name = hammer: do "+id+", stock "+hammer.get("stock")+", tags "+hammer.get("tags"));
		System.out.println("select stock < 1: "+client.select(model, new LogicalGroup(false).add("stock", "<", 1)).size()+" product(s)");
		System.out.println("getById "+id+": "+client.getById(model, id).get("name"));
		
		// The stock goes to 0 before the delete below, which the model allows only then, so the
		// test sees "delete hammer: valid: true".
		System.out.println("update stock: "+show(client.update(model, new JsonDataObject().put("do", id).put("stock", 0))));
		System.out.println("update empty name: "+show(client.update(model, new JsonDataObject().put("do", id).put("name", ""))));
		System.out.println("operation label: "+client.operation(model.getClassName(), id, "label", new JsonDataObject().put("prefix", "#")));
		// No product has id 99, so this delete is reported as invalid.
		System.out.println("delete unknown: "+show(client.delete(model, 99, new JsonDataObject())));
		System.out.println("delete hammer: "+show(client.delete(model, id, new JsonDataObject())));
		System.out.println("permissions: "+client.getPermissions());
	}
}
