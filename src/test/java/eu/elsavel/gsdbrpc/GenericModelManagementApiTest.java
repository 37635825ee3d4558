package eu.elsavel.gsdbrpc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import eu.elsavel.gsdbrpc.example.Example;
import eu.elsavel.gsdbrpc.example.Product;

import hu.ddsi.java.database.GenericStoreDatabase;

import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class GenericModelManagementApiTest
{
	GenericStoreDatabase db = new GenericStoreDatabase();
	GenericModelManagementApi api = new GenericModelManagementApi(()->db, ()->Collections.singleton("read"), Product.class);
	
	@Test
	public void createdModelIsReadBackByIdAndSelect() throws Throwable
	{
		assertTrue(api.create("Product", Example.product("hammer", 3)).valid);
		
		Product byId = (Product) api.getById("Product", 1);
		assertEquals("hammer", byId.name);
		assertEquals(3, byId.stock);
		
		List<RpcDbModel> all = api.select(Product.class.getName(), null, null);
		assertEquals(1, all.size());
		assertEquals("hammer", ((Product) all.get(0)).name);
	}
}
