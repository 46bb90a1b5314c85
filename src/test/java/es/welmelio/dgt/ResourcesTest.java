/*
 * Checks that resources resolve under the package name "es.welmelio.dgt": looking up app_name by
 * name gives the generated R id, and its text is "DGT".
 */
package es.welmelio.dgt;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

	@Test
	public void packagedResourcesKeepTheGivenIds() {
		Application app = RuntimeEnvironment.getApplication();
		assertEquals("es.welmelio.dgt", app.getPackageName());
		assertEquals(R.string.app_name, app.getResources().getIdentifier("app_name", "string", "es.welmelio.dgt"));
		assertEquals("DGT", app.getString(R.string.app_name));
	}
}
