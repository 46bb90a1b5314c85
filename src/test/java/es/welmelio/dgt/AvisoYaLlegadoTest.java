/*
 * Exercises the arrival notice configured from the settings screen against a fake contacts
 * provider, checking that a saved notice survives a restart and is then sent. The e-mail case is
 * read from the wrapped intent inside the chooser that is started, and the screen must finish. The
 * SMS case checks the summary list and the smsto URI after a restart in which one contact is
 * picked again, another is added and one is removed by long press. reiniciar replaces the shared
 * storage manager and builds a new settings activity.
 */
package es.welmelio.dgt;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;

import com.welmelio.storagemanager.StorageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AvisoYaLlegadoTest {

	/** The phone's contacts: id, name, number, e-mail. */
	public static class Contactos extends ContentProvider {
		/**
		 * Rows of id, name, phone and e-mail; a null means that contact has no entry of that kind.
		 */
		static final String[][] C = { { "1", "Ana", "600 111 222", null }, { "2", "Luis", "600333444", null },
				{ "3", "Eva", null, "eva@example.com" }, { "4", "Pau", "600555666", null } };

		public Cursor query(Uri uri, String[] p, String sel, String[] args, String order) {
			// Any path ending in photo gets a one-row cursor holding a one-byte blob under column
			// data15.
			if (uri.getPath().endsWith("photo")) {
				MatrixCursor foto = new MatrixCursor(new String[] { "data15" });
				foto.addRow(new Object[] { new byte[] { 1 } });
				return foto;
			}
			String id = sel != null ? sel.replaceAll("\\D", "") : uri.getLastPathSegment();
			boolean email = uri.getPath().contains("emails");
			MatrixCursor c = new MatrixCursor(new String[] { "_id", "display_name", "data1", "data2", "is_primary" });
			for (String[] r : C) {
				String v = email ? r[3] : r[2];
				// A row needs a matching id and a phone (or an e-mail on e-mail paths) unless the
				// path starts with /contacts; so /data/3 returns nothing, since contact 3 has no
				// phone.
				if (r[0].equals(id) && (v != null || uri.getPath().startsWith("/contacts")))
					c.addRow(new Object[] { r[0], r[1], v, 1, 1 });
			}
			return c;
		}

		public boolean onCreate() { return true; }
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues v) { return null; }
		public int delete(Uri uri, String s, String[] a) { return 0; }
		public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	/**
	 * Presses the add button, takes the picker intent the screen started for a result, and answers
	 * it with RESULT_OK and the given contact URI.
	 */
	static void pick(Activity a, String uri) {
		a.findViewById(R.id.aviso_llegado_agregar_contact).performClick();
		Intent picker = shadowOf(a).getNextStartedActivityForResult().intent;
		shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.parse(uri)));
	}

	static AjustesActivity reiniciar() {
		// The new activity cannot read through the manager that did the earlier writes, so what it
		// shows must have been saved.
		StorageManager.instance = new StorageManager();
		return Robolectric.buildActivity(AjustesActivity.class).setup().get();
	}

	@Test
	public void avisoGuardadoSobreviveReinicioYSeEnvia() {
		Robolectric.setupContentProvider(Contactos.class, "com.android.contacts");

		// E-mail to Eva: accepted, restarted, sent.
		AjustesActivity a = Robolectric.buildActivity(AjustesActivity.class).setup().get();
		a.findViewById(R.id.aviso_llegado_configurar).performClick();
		a.findViewById(R.id.aviso_llegado_configurar_configurar_guardar_mensaje).performClick();
		((EditText) a.findViewById(R.id.aviso_llegado_mensaje)).setText("Llegué");
		a.findViewById(R.id.aviso_llegado_configurar_configurar_guardar_mensaje).performClick();
		a.findViewById(R.id.aviso_llegado_configurar_email).performClick();
		pick(a, "content://com.android.contacts/contacts/3");
		a.findViewById(R.id.aviso_llegado_agregar_aceptar).performClick();
		a = reiniciar();
		a.avisoYaLlegadoController.showAvisoYaLlegadoResumen(); // as the route screen's "avisar" does
		a.findViewById(R.id.aviso_llegado_resumen_enviar).performClick();
		Intent mail = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertArrayEquals(new String[] { "eva@example.com" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("Llegué", mail.getStringExtra(Intent.EXTRA_TEXT));
		assertTrue(a.isFinishing());

		// SMS to Ana and Luis (empty message: the default text); after a restart Luis again is
		// refused, Pau is added and Luis removed.
		a = reiniciar();
		a.findViewById(R.id.aviso_llegado_configurar).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.OkButton).performClick();
		a.findViewById(R.id.aviso_llegado_configurar_sms).performClick();
		pick(a, "content://com.android.contacts/data/1");
		pick(a, "content://com.android.contacts/data/2");
		a.findViewById(R.id.aviso_llegado_agregar_aceptar).performClick();
		a = reiniciar();
		pick(a, "content://com.android.contacts/data/2");
		pick(a, "content://com.android.contacts/data/4");
		a.avisoYaLlegadoController.showAvisoYaLlegadoResumen();
		ListView lista = (ListView) a.findViewById(R.id.list_aviso_llegado_listado_contactos_resumen);
		// Contacts 1 and 2 were saved before the restart and 4 is new; the repeated pick of
		// contact 2 adds no row, giving three.
		assertEquals(3, lista.getCount());
		// Removing row 1 (contact 2) with a confirmed long press is why the URI below holds only
		// the phones of contacts 1 and 4.
		lista.getOnItemLongClickListener().onItemLongClick(lista, null, 1, 1);
		ShadowDialog.getLatestDialog().findViewById(R.id.OkButton).performClick();
		a.findViewById(R.id.aviso_llegado_resumen_enviar).performClick();
		Intent sms = shadowOf(a).getNextStartedActivity();
		assertEquals("smsto:600 111 222;600555666", sms.getDataString());
		assertEquals("Ya he llegado.", sms.getStringExtra("sms_body"));
	}
}
