/*
 * Checks that values written through one storage can be read back from a storage obtained from a
 * newly built manager for the same file name and flag. It writes a list, a string that is then
 * removed, and a contact carrying one nested number as a parcelable. It then expects the list
 * back, no value under the removed key, and the contact's name, e-mail and first number's data.
 */
package com.welmelio.storagemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import welmelio.proyect.zero.contacts.model.DBContact;
import welmelio.proyect.zero.contacts.model.DBNumber;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StorageTest {

	@Test
	public void valuesSurviveANewStorageManager() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Storage storage = StorageManager.instance.getStorage(app, "cache_file_name", true);
		ArrayList<String> list = new ArrayList<String>();
		list.add("Madrid");
		storage.putSerializable("storage_provincias", list);
		storage.putSerializable("storage_tipos_incidencia", "gone");
		DBContact contact = new DBContact();
		contact.setDisplayName("Ana");
		contact.setPrimaryNumber("600123456");
		contact.setPrimaryEmail("ana@example.com");
		DBNumber number = new DBNumber();
		number.setData("600123456");
		contact.getNumber().add(number);
		storage.putParcelable(DBContact.class.getName(), contact);
		storage.remove("storage_tipos_incidencia");

		// Built with new instead of taking StorageManager.instance, so the reads below cannot come
		// from the manager that did the writes.
		Storage restarted = new StorageManager().getStorage(app, "cache_file_name", true);
		assertEquals(list, restarted.getSerializable("storage_provincias", null));
		assertNull(restarted.getSerializable("storage_tipos_incidencia", null));
		DBContact read = restarted.getParcelable(DBContact.class.getName(), DBContact.class, null);
		assertEquals("Ana", read.getDisplayName());
		assertEquals("ana@example.com", read.getPrimaryEmail());
		assertEquals("600123456", read.getNumber().get(0).getData());
	}
}
