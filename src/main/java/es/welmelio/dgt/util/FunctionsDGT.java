/*
 * Static helpers for the app's screens and data: they load one shared asset font, derive a device
 * identifier, build themed QDialogs, post notifications, load lookup dictionaries and join a
 * Suceso's roads, road conditions and towns into display text. Every dialog helper switches the
 * shared QDialogFactory singleton to a special theme, builds and configures a dialog, in most
 * cases shows it, then switches the factory back to DGTCustomDialogTheme so dialogs made later get
 * the default theme. The dictionary loaders read a serialized cache in the storage named
 * cache_file_name first and only on a miss parse a bundled JSON asset and write the result back.
 * The three string builders share one joining rule: items separated by " / ", with nothing before
 * the first.
 */
package es.welmelio.dgt.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.text.format.DateUtils;
import android.view.View;
import android.view.View.OnClickListener;

import com.welmelio.storagemanager.Storage;
import com.welmelio.storagemanager.StorageManager;
import com.welmelio.themes.dialog.QDialog;
import com.welmelio.themes.dialog.impl.QDialogFactory;

import es.welmelio.dgt.R;
import es.welmelio.dgt.WebviewActivity;
import es.welmelio.dgt.model.Area;
import es.welmelio.dgt.model.ComunidadesAutonomas;
import es.welmelio.dgt.model.FiltrosIncidencia;
import es.welmelio.dgt.model.Provincias;
import es.welmelio.dgt.model.Punto;
import es.welmelio.dgt.model.Suceso;
import es.welmelio.dgt.model.diccionarios.DicCaracterIncidencia;
import es.welmelio.dgt.model.diccionarios.DicCategorias;
import es.welmelio.dgt.model.diccionarios.DicSentidos;
import es.welmelio.dgt.model.diccionarios.DicSingularidades;
import es.welmelio.dgt.model.diccionarios.DicSucesos;
import es.welmelio.dgt.model.diccionarios.DicTipos;
import es.welmelio.dgt.model.diccionarios.DicVialidad;
import es.welmelio.dgt.model.diccionarios.DicVialidades;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import welmelio.proyect.zero.connection.HttpConnection;
import welmelio.proyect.zero.json.JSONParser;
import welmelio.proyect.zero.util.Functions;

public class FunctionsDGT {

	/**
	 * Compared case-insensitively with Build.SERIAL in getIMEI; a match counts as having no serial
	 * and triggers the ANDROID_ID fallback on older API levels.
	 */
	public final static String UNKNOWN = "unknown";

	/**
	 * Typeface cache filled by setFont. It is null until the first call and then reused by every
	 * later call for as long as the class stays loaded.
	 */
	static Typeface helpFont = null;

	/**
	 * Reads fonts/Express.ttf from the assets only when the cache is empty, so only the first
	 * caller's context is used to load it. Later calls skip the asset read and just apply the
	 * cached typeface to the view through Functions.setFontApp.
	 */
	public static void setFont(final Context context, final View view) {
		if (helpFont == null) {
			helpFont = Typeface.createFromAsset(context.getAssets(), "fonts/Express.ttf");
		}
		Functions.setFontApp(view, helpFont);
	}

	/**
	 * Returns Build.SERIAL on API 9 and up. On API levels below 14, a null, empty or "unknown"
	 * value is replaced by ANDROID_ID. Traced: on API 8 the serial is never read, so the empty
	 * starting value leads to ANDROID_ID; on API 10 a serial of "unknown" also gets ANDROID_ID; on
	 * API 14 and up the serial is returned as is, even when it is "unknown".
	 */
	public static String getIMEI(final Context context) {
		String imei = "";
		if (Build.VERSION.SDK_INT > 8) {
			imei = Build.SERIAL;
		}

		// En versiones antiguas sin número de serie se usa el ANDROID_ID
		if (Build.VERSION.SDK_INT < 14) {
			// The null test comes first, so equals is never called on a null serial.
			if (imei == null || imei.equals("") || imei.equalsIgnoreCase(UNKNOWN)) {
				imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			}
		}

		return imei;
	}

	/**
	 * Devuelve en minutos los milliseconds que se le indican
	 * 
	 * @param milliseconds
	 * @return Minutos pasados
	 */
	public static int getMinutes(final long milliseconds) {
		// Integer division truncates toward zero: 150000 ms gives 2, 59999 gives 0 and -90000
		// gives -1. The long quotient is narrowed to int, so counts beyond Integer.MAX_VALUE
		// minutes wrap around.
		return (int) (milliseconds / DateUtils.MINUTE_IN_MILLIS);
	}

	/**
	 * The incoming dialog argument is overwritten before it is read, so callers must keep the
	 * returned dialog; the other dialog helpers here work the same way. The emergency icon goes in
	 * the fourth compound-drawable slot. The positive button runs positiveClick, while the cancel
	 * button has no listener and only closes the dialog.
	 */
	public static QDialog dialogLlamadaEmergencia(QDialog dialog, final Context context, OnClickListener positiveClick) {

		QDialogFactory.getInstance().setTheme(R.style.DGTCustomDialogThemeEmergencias);
		dialog = QDialogFactory.getInstance().getSimpleQDialog(context);
		dialog.setMessage(context.getString(R.string.dialog_emergencias_msg));
		dialog.setMessageCompoundDrawable(null, null, null, context.getResources().getDrawable(R.drawable.icon_emergencias_dialog));
		dialog.setTitle(context.getString(R.string.dialog_emergencias_title));
		dialog.setPositiveButton(context.getString(R.string.dialog_emergencias_positive_btn), positiveClick);
		dialog.setNegativeButton(context.getString(R.string.button_cancelar), null);
		dialog.setCanceledOnTouchOutside(true);

		dialog.showIt();
		// Restores the default theme on the shared factory. Without this step, every dialog built
		// later by any caller would get the emergency theme.
		QDialogFactory.getInstance().setTheme(R.style.DGTCustomDialogTheme);
		return dialog;
	}

	/**
	 * With ShowMessage true, the message text is set and the logo goes in the first drawable slot.
	 * With false, no message text is set and the logo goes in the second slot instead, giving an
	 * icon-only box. Either way the dialog can be closed by back or by an outside tap.
	 */
	public static QDialog dialogAvisoControlMovimiento(QDialog dialog, final Context context, OnClickListener positiveClick, boolean ShowMessage) {

		QDialogFactory.getInstance().setTheme(R.style.DGTCustomDialogThemeBlue);
		dialog = QDialogFactory.getInstance().getSimpleQDialog(context);

		if (ShowMessage) {
			// Cuadro completo
			dialog.setMessage(R.string.dialog_control_movimiento_msg);
			dialog.setMessageCompoundDrawable(context.getResources().getDrawable(R.drawable.logo_prevencion_dgt), null, null, null);
		} else {
			// Solo icono
			dialog.setMessageCompoundDrawable(null, context.getResources().getDrawable(R.drawable.logo_prevencion_dgt), null, null);
		}

		dialog.setTitle(context.getString(R.string.dialog_control_movimiento_title));
		dialog.setPositiveButton(context.getString(R.string.dialog_control_movimiento_positive_btn), positiveClick);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);

		dialog.showIt();
		QDialogFactory.getInstance().setTheme(R.style.DGTCustomDialogTheme);
		return dialog;
	}
	
	/**
	 * Unlike the other dialog builders, this one never calls showIt, so the caller must show the
	 * returned dialog. The theme is still reset before returning because the factory theme is
	 * global state.
	 */
	public static QDialog dialogDisableFilter(QDialog dialog, final Context context, OnClickListener positiveClick) {

		QDialogFactory.getInstance().setTheme(R.style.DGTCustomDialogThemeBlue);
		dialog = QDialogFactory.getInstance().getSimpleQDialog(context);

		dialog.setMessage(context.getString(R.string.dialog_message_borrar_filtro));
		dialog.setTitle(context.getString(R.string.dialog_title_borrar_filtro));
		dialog.setPositiveButton(context.getString(R.string.button_aceptar), positiveClick);
		dialog.setNegativeButton(context.getString(R.string.button_cancelar), null);
		dialog.setCanceledOnTouchOutside(true);

		QDialogFactory.getInstance().setTheme(R.style.DGTCustomDialogTheme);
		return dialog;
	}

	/**
	 * Three-button dialog: the positive and neutral buttons run the given listeners and the
	 * negative button has none. Outside taps do not close it, so the user has to pick a button or
	 * press back.
	 */
	public static QDialog dialogIniciarFinalizarRuta(QDialog dialog, final Context context, OnClickListener positiveClick, OnClickListener neutralClick) {

		QDialogFactory.getInstance().setTheme(R.style.DGTCustomDialogThemeBlueThreeButtons);
		dialog = QDialogFactory.getInstance().getSimpleQDialog(context);

		dialog.setMessage(R.string.dialog_iniciar_finalizar_msg);
		dialog.setTitle(context.getString(R.string.dialog_iniciar_finalizar_title));
		dialog.setPositiveButton(context.getString(R.string.dialog_iniciar_finalizar_positive_btn), positiveClick);
		dialog.setNeutralButton(context.getString(R.string.dialog_iniciar_finalizar_neutral_btn), neutralClick);
		dialog.setNegativeButton(context.getString(R.string.dialog_iniciar_finalizar_negative_btn), null);
		dialog.setCanceledOnTouchOutside(false);

		dialog.showIt();
		QDialogFactory.getInstance().setTheme(R.style.DGTCustomDialogTheme);
		return dialog;
	}

	/**
	 * Yes/No dialog in which both answers run caller listeners. Outside taps are ignored, so a
	 * stray touch cannot skip the choice.
	 */
	public static QDialog dialogResetearAvisoRuta(QDialog dialog, final Context context, OnClickListener positiveClick, OnClickListener negativeClick) {

		QDialogFactory.getInstance().setTheme(R.style.DGTCustomDialogThemeBlueThreeButtons);
		dialog = QDialogFactory.getInstance().getSimpleQDialog(context);

		dialog.setMessage(R.string.aviso_llegado_reset_dialog_message);
		dialog.setTitle(context.getString(R.string.aviso_llegado_reset_dialog_title));
		dialog.setPositiveButton(context.getString(R.string.button_si), positiveClick);
		dialog.setNegativeButton(context.getString(R.string.button_no), negativeClick);
		dialog.setCanceledOnTouchOutside(false);

		dialog.showIt();
		QDialogFactory.getInstance().setTheme(R.style.DGTCustomDialogTheme);
		return dialog;
	}

	/**
	 * Confirms removing a contact, with the contact's name inserted into the message text. Both
	 * buttons run caller listeners and outside taps do not close it.
	 */
	public static QDialog dialogEliminarContactoAvisoRuta(QDialog dialog, final Context context, final String nombre, OnClickListener positiveClick,
			OnClickListener negativeClick) {

		QDialogFactory.getInstance().setTheme(R.style.DGTCustomDialogThemeBlueThreeButtons);
		dialog = QDialogFactory.getInstance().getSimpleQDialog(context);
		// A null nombre becomes empty text, because String.format would otherwise write the word
		// null into the message.
		String nombre_s = nombre == null ? "" : nombre;
		dialog.setMessage(String.format(context.getString(R.string.aviso_llegado_eliminar_contacto_dialog_message), nombre_s));
		dialog.setTitle(context.getString(R.string.aviso_llegado_reset_dialog_title));
		dialog.setPositiveButton(context.getString(R.string.button_eliminar), positiveClick);
		dialog.setNegativeButton(context.getString(R.string.button_cancelar), negativeClick);
		dialog.setCanceledOnTouchOutside(false);

		dialog.showIt();
		QDialogFactory.getInstance().setTheme(R.style.DGTCustomDialogTheme);
		return dialog;
	}

	/**
	 * Confirms deleting a favourite route. Both buttons run caller listeners and outside taps are
	 * ignored.
	 */
	public static QDialog dialogEliminarRutaFavorita(QDialog dialog, final Context context, OnClickListener positiveClick, OnClickListener negativeClick) {

		QDialogFactory.getInstance().setTheme(R.style.DGTCustomDialogThemeBlueThreeButtons);
		dialog = QDialogFactory.getInstance().getSimpleQDialog(context);

		dialog.setMessage(R.string.dialog_rutas_favoritas_msg);
		dialog.setTitle(context.getString(R.string.dialog_rutas_favoritas_title));
		dialog.setPositiveButton(context.getString(R.string.button_eliminar), positiveClick);
		dialog.setNegativeButton(context.getString(R.string.button_cancelar), negativeClick);
		dialog.setCanceledOnTouchOutside(false);

		dialog.showIt();
		QDialogFactory.getInstance().setTheme(R.style.DGTCustomDialogTheme);
		return dialog;
	}

	/**
	 * Neither back nor an outside tap closes this dialog, so its single positive button is the
	 * user's only way out.
	 */
	public static QDialog dialogLimiteRutasSuperadas(QDialog dialog, final Context context, OnClickListener positiveClick) {

		QDialogFactory.getInstance().setTheme(R.style.DGTCustomDialogThemeBlue);
		dialog = QDialogFactory.getInstance().getSimpleQDialog(context);

		dialog.setMessage(R.string.directions_status_over_query_limit);
		dialog.setTitle(context.getString(R.string.app_name));
		dialog.setPositiveButton(context.getString(R.string.button_aceptar), positiveClick);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);

		dialog.showIt();
		QDialogFactory.getInstance().setTheme(R.style.DGTCustomDialogTheme);
		return dialog;
	}
	

	/**
	 * Loading dialog with no buttons that is neither cancelable nor closed by outside taps. The
	 * user cannot dismiss it, so the caller must hold the returned dialog and close it in code
	 * once its work ends.
	 */
	public static QDialog dialogGrabandoRuta(QDialog dialog, final Context context) {

		QDialogFactory.getInstance().setTheme(R.style.DGTCustomDialogThemeBlue);
		dialog = QDialogFactory.getInstance().getSimpleQDialog(context);

		dialog.setMessage(R.string.dialog_guardando_ruta_without_dots);
		dialog.setTitle(context.getString(R.string.app_name));
		dialog.setLoading(true, QDialog.LOADING_STYLE.BLACK);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);

		dialog.showIt();
		QDialogFactory.getInstance().setTheme(R.style.DGTCustomDialogTheme);
		return dialog;
	}

	/**
	 * Not cancelable, so the user must choose either the settings button or the cancel button, and
	 * each one runs a caller listener.
	 */
	public static QDialog dialogActivarGPS(QDialog dialog, final Context context, OnClickListener positiveClick, OnClickListener negativeClick) {

		QDialogFactory.getInstance().setTheme(R.style.DGTCustomDialogThemeBlueThreeButtons);
		dialog = QDialogFactory.getInstance().getSimpleQDialog(context);

		dialog.setMessage(R.string.dialog_activar_gps_msg);
		dialog.setTitle(context.getString(R.string.dialog_activar_gps_title));
		dialog.setPositiveButton(context.getString(R.string.button_ajustes), positiveClick);
		dialog.setNegativeButton(context.getString(R.string.button_cancelar), negativeClick);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);

		dialog.showIt();
		QDialogFactory.getInstance().setTheme(R.style.DGTCustomDialogTheme);
		return dialog;
	}

	/**
	 * Unlike dialogActivarGPS, this dialog can be dismissed by back or an outside tap, which
	 * closes it without either button being pressed.
	 */
	public static QDialog dialogActivarInternet(QDialog dialog, final Context context, OnClickListener positiveClick, OnClickListener negativeClick) {

		QDialogFactory.getInstance().setTheme(R.style.DGTCustomDialogThemeBlueThreeButtons);
		dialog = QDialogFactory.getInstance().getSimpleQDialog(context);

		dialog.setMessage(R.string.dialog_activar_internet_msg);
		dialog.setTitle(context.getString(R.string.dialog_activar_internet_title));
		dialog.setPositiveButton(context.getString(R.string.button_ajustes), positiveClick);
		dialog.setNegativeButton(context.getString(R.string.button_cancelar), negativeClick);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);

		dialog.showIt();
		QDialogFactory.getInstance().setTheme(R.style.DGTCustomDialogTheme);
		return dialog;
	}

	/**
	 * Yes/No prompt in which only "yes" runs a listener. "No", back and outside taps simply close
	 * it.
	 */
	public static QDialog dialogActivarAyuda(QDialog dialog, final Context context, OnClickListener positiveClick) {

		QDialogFactory.getInstance().setTheme(R.style.DGTCustomDialogThemeBlueThreeButtons);
		dialog = QDialogFactory.getInstance().getSimpleQDialog(context);

		dialog.setMessage(context.getString(R.string.dialog_activar_ayuda_msg));
		dialog.setTitle(context.getString(R.string.dialog_activar_ayuda_title));
		dialog.setPositiveButton(context.getString(R.string.button_si), positiveClick);
		dialog.setNegativeButton(context.getString(R.string.button_no), null);
		dialog.setCanceledOnTouchOutside(true);

		dialog.showIt();
		QDialogFactory.getInstance().setTheme(R.style.DGTCustomDialogTheme);
		return dialog;
	}

	/**
	 * numero is formatted into the message as given. Unlike nombre in the contact dialog, it gets
	 * no null substitution.
	 */
	public static QDialog dialogLlamadaTelefono(QDialog dialog, final Context context, String numero, OnClickListener positiveClick) {

		QDialogFactory.getInstance().setTheme(R.style.DGTCustomDialogThemeBlueThreeButtons);
		dialog = QDialogFactory.getInstance().getSimpleQDialog(context);

		dialog.setMessage(String.format(context.getString(R.string.dialog_llamada_msg), numero));
		dialog.setTitle(context.getString(R.string.dialog_llamada_title));
		dialog.setPositiveButton(context.getString(R.string.button_si), positiveClick);
		dialog.setNegativeButton(context.getString(R.string.button_no), null);
		dialog.setCanceledOnTouchOutside(true);

		dialog.showIt();
		QDialogFactory.getInstance().setTheme(R.style.DGTCustomDialogTheme);
		return dialog;
	}
	
	/**
	 * type must not be null, because equals is called on it. OBRAS selects the works message and
	 * every other DataType selects the incidents message. The dialog cannot be cancelled, so the
	 * positive button is the only exit.
	 */
	public static QDialog dialogDatosCaducados(QDialog dialog, final Context context, Constants.DataType type, OnClickListener positiveClick) {

		QDialogFactory.getInstance().setTheme(R.style.DGTCustomDialogThemeBlue);
		dialog = QDialogFactory.getInstance().getSimpleQDialog(context);

		if(type.equals(Constants.DataType.OBRAS)){
			dialog.setMessage(R.string.dialog_obras_caducadas);
		} else {
			dialog.setMessage(R.string.dialog_incidencias_caducadas);
		}

		dialog.setTitle(context.getString(R.string.dialog_datos_caducados_title));
		dialog.setPositiveButton(context.getString(R.string.button_aceptar), positiveClick);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);

		dialog.showIt();
		QDialogFactory.getInstance().setTheme(R.style.DGTCustomDialogTheme);
		return dialog;
	}

	/**
	 * Builds a legacy Notification with only its icon, timestamp and behaviour set: auto-cancel on
	 * tap, lights flag, default vibration and lights, and LED timing of 1500 ms on and 1500 ms
	 * off. It sets no content and posts nothing, so the caller must fill it in and pass it to
	 * NotificationManager.
	 */
	public static Notification createNotification() {
		Notification notification = new Notification();
		notification.icon = R.drawable.icon;
		notification.when = java.lang.System.currentTimeMillis();
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		notification.defaults |= Notification.DEFAULT_LIGHTS;
		notification.ledARGB = 0xffffffff;
		notification.ledOnMS = 1500;
		notification.ledOffMS = 1500;
		return notification;
	}

	/**
	 * The analytics event is logged on every call, before the user's preference is checked. That
	 * preference defaults to true, so a user who never changed it gets notifications. Title,
	 * message and url are read from the intent extras, and tapping the notification opens
	 * WebviewActivity with that url.
	 */
	public static void generateNotification(final Context context, final Intent intent) {
		Analytics.getInstance().onEvent("EVENTO_NOTIFICACION_RECIBIDA");
		
		SharedPreferences settings = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
		Boolean state = settings.getBoolean("preferences_notification_state", true);

		//Miramos si el usuario ha configurado la recepción de notificaciones
		if (state) {
			String title = Functions.getExtraString("title", intent.getExtras());
			String message = Functions.getExtraString("message", intent.getExtras());
			String url = Functions.getExtraString("url", intent.getExtras());

			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context).setSmallIcon(R.drawable.icon).setContentTitle(title)
					.setContentText(message).setDefaults(0xffffffff);

			Intent resultIntent = new Intent(context, WebviewActivity.class);
			resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			resultIntent.putExtra("url", url);
			// The current time in milliseconds, narrowed to int, serves as both the PendingIntent
			// request code and the notification id. Calls made at different milliseconds therefore
			// get separate entries instead of replacing each other. The narrowing keeps only the
			// low 32 bits, so the id may be negative.
			int id = (int) Calendar.getInstance().getTimeInMillis();
			// FLAG_ONE_SHOT means this PendingIntent can be sent only once.
			PendingIntent pendingIntent = PendingIntent.getActivity(context, id, resultIntent, PendingIntent.FLAG_ONE_SHOT);

			mBuilder.setContentIntent(pendingIntent);

			mBuilder.setAutoCancel(true);
			NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			// The same time-based id is passed here, so this notification does not overwrite one
			// posted earlier by this method.
			mNotificationManager.notify(id, mBuilder.getNotification());
		}

	}

	/**
	 * Returns the cached object if storage has one. On a miss it reads "<lang>_ccaa.json" from the
	 * assets, where lang is the R.string.lang resource, then parses it, builds its lookup map and
	 * caches it. The cache key does not include the language, so after the first load the stored
	 * object is returned whatever lang is now.
	 */
	public static ComunidadesAutonomas getComunidadesAutonomas(final Context context) {
		Storage storage = StorageManager.instance.getStorage(context, "cache_file_name", true);
		ComunidadesAutonomas ddbb = (ComunidadesAutonomas) storage.getSerializable("storage_comunidades_autonomas", null);

		if (ddbb == null) {
			try {
				JSONParser<ComunidadesAutonomas> parser = new JSONParser<ComunidadesAutonomas>();
				String content = HttpConnection.readContent(context.getResources().getAssets().open(context.getString(R.string.lang) + "_ccaa.json"));
				ddbb = parser.parse(content, ComunidadesAutonomas.class);

				// generateHashMap runs before putSerializable, so the object written to the cache
				// is the one that was already indexed.
				ddbb.generateHashMap();

				storage.putSerializable("storage_comunidades_autonomas", ddbb);
			} catch (IOException e) {
				// If there is a problem then we only remove the storage value
				storage.remove("storage_comunidades_autonomas");
				// Only IOException is caught here. The empty instance is returned but never
				// cached, so the next call tries the asset again.
				ddbb = new ComunidadesAutonomas();

				Functions.log(e);
			}
		}

		return ddbb;
	}

	/**
	 * Same cache-then-asset flow as getComunidadesAutonomas, under the key storage_provincias with
	 * the asset "<lang>_provincias.json". On IOException it falls back to an uncached empty
	 * Provincias.
	 */
	public static Provincias getProvincias(final Context context) {
		Storage storage = StorageManager.instance.getStorage(context, "cache_file_name", true);
		Provincias ddbb = (Provincias) storage.getSerializable("storage_provincias", null);

		if (ddbb == null) {
			try {

				JSONParser<Provincias> parser = new JSONParser<Provincias>();
				String content = HttpConnection.readContent(context.getResources().getAssets().open(context.getString(R.string.lang) + "_provincias.json"));
				ddbb = parser.parse(content, Provincias.class);

				ddbb.generateHashMap();

				storage.putSerializable("storage_provincias", ddbb);
			} catch (IOException e) {
				// If there is a problem then we only remove the storage value
				storage.remove("storage_provincias");
				ddbb = new Provincias();

				Functions.log(e);
			}
		}

		return ddbb;
	}

	/**
	 * Same flow, under the key storage_caracter_incidencia with the asset
	 * "<lang>_dd_caracter.json". Once cached, the stored object is returned without any language
	 * check.
	 */
	public static DicCaracterIncidencia getCaracterIncidencia(final Context context) {
		Storage storage = StorageManager.instance.getStorage(context, "cache_file_name", true);
		DicCaracterIncidencia ddbb = (DicCaracterIncidencia) storage.getSerializable("storage_caracter_incidencia", null);

		if (ddbb == null) {
			try {
				JSONParser<DicCaracterIncidencia> parser = new JSONParser<DicCaracterIncidencia>();
				String content = HttpConnection.readContent(context.getResources().getAssets().open(context.getString(R.string.lang) + "_dd_caracter.json"));
				ddbb = parser.parse(content, DicCaracterIncidencia.class);

				ddbb.generateHashMap();

				storage.putSerializable("storage_caracter_incidencia", ddbb);
			} catch (IOException e) {
				// If there is a problem then we only remove the storage value
				storage.remove("storage_caracter_incidencia");
				ddbb = new DicCaracterIncidencia();

				Functions.log(e);
			}
		}

		return ddbb;
	}

	/**
	 * Differs from the other loaders: the asset name has no language prefix and generateHashMap is
	 * never called, so the cached object is the parsed data as is. An IOException clears the key
	 * and returns an empty FiltrosIncidencia.
	 */
	public static FiltrosIncidencia getFiltrosIncidencias(final Context context) {
		Storage storage = StorageManager.instance.getStorage(context, "cache_file_name", true);
		FiltrosIncidencia ddbb = (FiltrosIncidencia) storage.getSerializable("storage_filtro_incidencia", null);

		if (ddbb == null) {
			try {
				JSONParser<FiltrosIncidencia> parser = new JSONParser<FiltrosIncidencia>();
				String content = HttpConnection.readContent(context.getResources().getAssets().open("filtro_incidencias.json"));
				ddbb = parser.parse(content, FiltrosIncidencia.class);
				storage.putSerializable("storage_filtro_incidencia", ddbb);
			} catch (IOException e) {
				// If there is a problem then we only remove the storage value
				storage.remove("storage_filtro_incidencia");
				ddbb = new FiltrosIncidencia();
				Functions.log(e);
			}
		}

		return ddbb;
	}

	/**
	 * Same cache-then-asset flow, under the key storage_categoria_incidencia with the asset
	 * "<lang>_dd_categorias.json".
	 */
	public static DicCategorias getCategoriaIncidencia(final Context context) {

		Storage storage = StorageManager.instance.getStorage(context, "cache_file_name", true);
		DicCategorias ddbb = (DicCategorias) storage.getSerializable("storage_categoria_incidencia", null);

		if (ddbb == null) {
			try {
				JSONParser<DicCategorias> parser = new JSONParser<DicCategorias>();
				String content = HttpConnection.readContent(context.getResources().getAssets().open(context.getString(R.string.lang) + "_dd_categorias.json"));
				ddbb = parser.parse(content, DicCategorias.class);

				ddbb.generateHashMap();

				storage.putSerializable("storage_categoria_incidencia", ddbb);
			} catch (IOException e) {
				// If there is a problem then we only remove the storage value
				storage.remove("storage_categoria_incidencia");
				ddbb = new DicCategorias();

				Functions.log(e);
			}
		}

		return ddbb;
	}

	/**
	 * Same flow, under the key storage_sentido_incidencia with the asset
	 * "<lang>_dd_sentidos.json".
	 */
	public static DicSentidos getSentidoIncidencia(final Context context) {
		Storage storage = StorageManager.instance.getStorage(context, "cache_file_name", true);
		DicSentidos ddbb = (DicSentidos) storage.getSerializable("storage_sentido_incidencia", null);

		if (ddbb == null) {
			try {
				JSONParser<DicSentidos> parser = new JSONParser<DicSentidos>();
				String content = HttpConnection.readContent(context.getResources().getAssets().open(context.getString(R.string.lang) + "_dd_sentidos.json"));
				ddbb = parser.parse(content, DicSentidos.class);

				ddbb.generateHashMap();

				storage.putSerializable("storage_sentido_incidencia", ddbb);
			} catch (IOException e) {
				// If there is a problem then we only remove the storage value
				storage.remove("storage_sentido_incidencia");
				ddbb = new DicSentidos();

				Functions.log(e);
			}
		}

		return ddbb;
	}

	/**
	 * Same flow, under the key storage_singularidad_incidencia with the asset
	 * "<lang>_dd_singularidad.json".
	 */
	public static DicSingularidades getSingularidadIncidencia(final Context context) {
		Storage storage = StorageManager.instance.getStorage(context, "cache_file_name", true);
		DicSingularidades ddbb = (DicSingularidades) storage.getSerializable("storage_singularidad_incidencia", null);

		if (ddbb == null) {
			try {
				JSONParser<DicSingularidades> parser = new JSONParser<DicSingularidades>();
				String content = HttpConnection.readContent(context.getResources().getAssets()
						.open(context.getString(R.string.lang) + "_dd_singularidad.json"));
				ddbb = parser.parse(content, DicSingularidades.class);

				ddbb.generateHashMap();

				storage.putSerializable("storage_singularidad_incidencia", ddbb);
			} catch (IOException e) {
				// If there is a problem then we only remove the storage value
				storage.remove("storage_singularidad_incidencia");
				ddbb = new DicSingularidades();

				Functions.log(e);
			}
		}

		return ddbb;
	}

	/**
	 * Same flow, under the key storage_sucesos_incidencia with the asset "<lang>_dd_sucesos.json".
	 */
	public static DicSucesos getSucesoIncidencia(final Context context) {

		Storage storage = StorageManager.instance.getStorage(context, "cache_file_name", true);
		DicSucesos ddbb = (DicSucesos) storage.getSerializable("storage_sucesos_incidencia", null);

		if (ddbb == null) {
			try {
				JSONParser<DicSucesos> parser = new JSONParser<DicSucesos>();
				String content = HttpConnection.readContent(context.getResources().getAssets().open(context.getString(R.string.lang) + "_dd_sucesos.json"));
				ddbb = parser.parse(content, DicSucesos.class);

				ddbb.generateHashMap();

				storage.putSerializable("storage_sucesos_incidencia", ddbb);
			} catch (IOException e) {
				// If there is a problem then we only remove the storage value
				storage.remove("storage_sucesos_incidencia");
				ddbb = new DicSucesos();

				Functions.log(e);
			}
		}
		return ddbb;
	}

	/**
	 * Same flow, under the key storage_tipos_incidencia with the asset "<lang>_dd_tipos.json".
	 */
	public static DicTipos getTipoIncidencia(final Context context) {
		Storage storage = StorageManager.instance.getStorage(context, "cache_file_name", true);
		DicTipos ddbb = (DicTipos) storage.getSerializable("storage_tipos_incidencia", null);

		if (ddbb == null) {
			try {
				JSONParser<DicTipos> parser = new JSONParser<DicTipos>();
				String content = HttpConnection.readContent(context.getResources().getAssets().open(context.getString(R.string.lang) + "_dd_tipos.json"));
				ddbb = parser.parse(content, DicTipos.class);

				ddbb.generateHashMap();

				storage.putSerializable("storage_tipos_incidencia", ddbb);
			} catch (IOException e) {
				// If there is a problem then we only remove the storage value
				storage.remove("storage_tipos_incidencia");
				ddbb = new DicTipos();

				Functions.log(e);
			}
		}

		return ddbb;
	}

	/**
	 * Same flow, under the key storage_vialidades_incidencia with the asset
	 * "<lang>_dd_vialidades.json".
	 */
	public static DicVialidades getVialidadesIncidencia(final Context context) {
		Storage storage = StorageManager.instance.getStorage(context, "cache_file_name", true);
		DicVialidades ddbb = (DicVialidades) storage.getSerializable("storage_vialidades_incidencia", null);

		if (ddbb == null) {
			try {
				JSONParser<DicVialidades> parser = new JSONParser<DicVialidades>();
				String content = HttpConnection.readContent(context.getResources().getAssets().open(context.getString(R.string.lang) + "_dd_vialidades.json"));
				ddbb = parser.parse(content, DicVialidades.class);

				ddbb.generateHashMap();

				storage.putSerializable("storage_vialidades_incidencia", ddbb);
			} catch (IOException e) {
				// If there is a problem then we only remove the storage value
				storage.remove("storage_vialidades_incidencia");
				ddbb = new DicVialidades();

				Functions.log(e);
			}
		}

		return ddbb;
	}

	/**
	 * Obtiene las carreteras de un suceso
	 * 
	 * @param item
	 *            El suceso del que queremos obtener las carreteras
	 * @return Las carreteras del suceso
	 */
	public static String getCarreteras(final Suceso item) {

		StringBuffer result = new StringBuffer();

		List<Punto> puntos = item.getPuntos();
		// Holds the trimmed road names already emitted, which is how duplicates across points are
		// detected.
		List<String> carreteras = new ArrayList<String>();

		for (int i = 0; i < puntos.size(); i++) {
			// Every point's road must be non-null, because trim is called on it. The empty test
			// and the duplicate test both use the trimmed name, but the text appended is the
			// untrimmed getCarretera() value. Example: the roads "A-1", " A-1", "" and "M-30" give
			// "A-1 / M-30", because the second trims to a name already seen and the third is
			// empty.
			String carretera = puntos.get(i).getCarretera().trim();
			if (!carretera.equals("") && !carreteras.contains(carretera)) {
				// An empty buffer means nothing has been written yet, so the separator goes before
				// every item except the first.
				if (result.length() != 0) {
					result.append(" ").append("/").append(" ");
				}
				carreteras.add(carretera);
				result.append(puntos.get(i).getCarretera());
			}
		}

		return result.toString();
	}

	/**
	 * Codes are uppercased before lookup, so dictionary keys must be uppercase to match. Null,
	 * empty and unknown codes are skipped, and repeated codes are not removed. Example: the codes
	 * {"b", null, "X", "B"}, with a dictionary holding only B mapped to text T, give "T / T".
	 */
	public static String getVialidades(final HashMap<String, DicVialidad> vialidadDictionary, final Suceso item) {
		StringBuffer result = new StringBuffer();

		String[] vialidades = item.getVialidades();

		for (int i = 0; i < vialidades.length; i++) {
			if (vialidades[i] != null && !vialidades[i].equals("")) {
				if (vialidadDictionary.get(vialidades[i].toUpperCase()) != null) {
					if (result.length() != 0) {
						result.append(" ").append("/").append(" ");
					}
					result.append(vialidadDictionary.get(vialidades[i].toUpperCase()).getVialidad());
				}
			}
		}

		return result.toString();
	}

	/**
	 * Obtiene todas las poblaciones de un suceso
	 * 
	 * @param item
	 *            El suceso del que queremos obtener las poblaciones
	 * @return Las poblaciones del suceso
	 */
	public static String getPoblaciones(final Suceso item) {

		StringBuffer result = new StringBuffer();

		List<Punto> puntos = item.getPuntos();
		List<String> poblaciones = new ArrayList<String>();

		// Obtiene las poblaciones de los puntos del suceso
		for (int i = 0; i < puntos.size(); i++) {
			// Unlike getCarreteras, town names are neither trimmed nor tested for empty text. An
			// empty name appended first leaves the buffer empty, so the next name gets no
			// separator before it.
			String poblacion = puntos.get(i).getPoblacion();
			if (!poblaciones.contains(poblacion)) {
				if (result.length() != 0) {
					result.append(" ").append("/").append(" ");
				}
				poblaciones.add(poblacion);
				result.append(puntos.get(i).getPoblacion());
			}
		}

		// The list of names seen so far is shared by points and areas, so a town present in both
		// appears once, in its point position. Example: points Madrid, Getafe, Madrid with areas
		// Getafe, Leganés give "Madrid / Getafe / Leganés".
		List<Area> areas = item.getAreas();
		// Obtiene las poblaciones de las áreas del suceso
		for (int i = 0; i < areas.size(); i++) {
			String poblacion = areas.get(i).getPoblacion();
			if (!poblaciones.contains(poblacion)) {
				if (result.length() != 0) {
					result.append(" ").append("/").append(" ");
				}
				poblaciones.add(poblacion);
				result.append(areas.get(i).getPoblacion());
			}
		}

		return result.toString();
	}

}
