/*
 * Runs a notice-on-arrival flow across three panels (configure, add contacts, summary), which it
 * switches between visible and gone. The user writes a message, picks SMS or email, adds contacts
 * through the system picker, and accepts. The result is saved as an AvisoYaLlegadoObject in a
 * cache Storage keyed by that class name. initAvisoRuta reads it back, and the send button shares
 * it through an SMS or email intent and finishes the activity. listContacts and listContactsUri
 * are parallel lists where the same index means the same contact, and every add, delete and
 * restore keeps them the same length. The activity-result-visible flag lives in the application's
 * controller rather than in this object.
 */
package es.welmelio.dgt.controller;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.welmelio.storagemanager.Storage;
import com.welmelio.storagemanager.StorageManager;
import com.welmelio.themes.dialog.QDialog;

import es.welmelio.dgt.DGTApplication;
import es.welmelio.dgt.R;
import es.welmelio.dgt.adapter.AvisoLlegadoContactsAdapter;
import es.welmelio.dgt.model.AvisoYaLlegadoObject;
import es.welmelio.dgt.util.Analytics;
import es.welmelio.dgt.util.FunctionsDGT;

import java.util.ArrayList;
import java.util.List;

import welmelio.proyect.zero.contacts.ContactManager;
import welmelio.proyect.zero.contacts.model.DBContact;
import welmelio.proyect.zero.controller.ActivityController;
import welmelio.proyect.zero.util.Functions;

public class AvisoYaLlegadoController extends ActivityController implements ControllerInterfaces.OnActivityResultVisible {
	
	/**
	 * Channel codes stored in avisoLlegadoType and in the saved object; 0 means no channel chosen
	 * yet, and every switch on the type then does nothing.
	 */
	public static final int AVISO_LLEGADO_TYPE_SMS = 1;
	public static final int AVISO_LLEGADO_TYPE_EMAIL = 2;

	AvisoYaLlegadoObject avisoYaLlegadoObject = null;
	
	/**
	 * These view fields stay null until initAvisoRuta looks them up, so the show, hide and
	 * populate methods assume it has already run; showAvisoYaLlegado calls it first.
	 */
	protected View avisoLLegadoConfigurar;
	protected EditText avisoLlegadoMensaje; 
	
	protected View avisoLlegadoAgregar;
	protected ListView listAvisoLlegadoListadoContactos;
	
	protected View avisoLlegadoResumen;
	protected ListView listAvisoLlegadoListadoContactosResumen;
	protected TextView avisoLlegadoResumenMensaje;
	protected TextView avisoLlegadoResumenAvisarMediante;
	
	protected AvisoLlegadoContactsAdapter adapterAvisoLlegadoListadoContactos; 
	protected int avisoLlegadoType = 0;
	/**
	 * Parallel to listContactsUri: index i in both lists describes the same contact, which the
	 * delete listener relies on.
	 */
	protected List<DBContact> listContacts;
	protected List<String> listContactsUri;
	/**
	 * Snapshot of the editor text taken when a channel button is pressed, not the live editor
	 * content; later edits are not picked up until a channel is chosen again.
	 */
	protected String message;
	/**
	 * True after the user accepts a contact list or a cached notice is restored; it decides
	 * whether the configure button opens the editor or asks to reset.
	 */
	protected boolean acepted = false;
	
	Toast toast;
	
	/**
	 * Field initializers run after super(activity) returns, so getContext() is already usable
	 * here.
	 */
	Storage storage = StorageManager.instance.getStorage(getContext(), "cache_file_name", true);
	
	QDialog dialog;
	
	/**
	 * -1 means no deletion is pending; a long press sets it and the confirm listener consumes it
	 * and resets it to -1.
	 */
	private int contactPositionToDelete = -1;

	
	ControllerInterfaces.AvisoLlegadoListener avisoLlegadoListener;
		
	/**
	 * Removing the cached object first makes the next initAvisoRuta find nothing, so it clears
	 * type, message and acepted; showAvisoYaLlegado then calls initAvisoRuta again and shows the
	 * empty configure panel.
	 */
	private View.OnClickListener dialogAvisarResetearClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Reseteamos todo el aviso y volvemos a la pantalla de inicialización de aviso
			storage.remove(AvisoYaLlegadoObject.class.getName());
			initAvisoRuta();
			showAvisoYaLlegado();
		}
	};
	
	/**
	 * Cancelling only clears the selected state of the external buttons so they do not stay
	 * highlighted.
	 */
	private View.OnClickListener dialogAvisarResetearCancelClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			unSelectButtonsExternos();
		}
	};
		
	/**
	 * On a click while the button is unselected, it opens the editor if nothing is accepted, or
	 * asks to reset an accepted notice; a click while selected only flips the state and hides no
	 * panel.
	 */
	private View.OnClickListener avisoYaHeLlegadoClickListener =  new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			
			Analytics.getInstance().onEvent("EVENTO_CONFIGURAR_AVISO_LLEGADO");
			
			// Si no estaba seleccionado
			if(!v.isSelected()) {
				// Y si no hay un aviso configurado lo mostramos, sino preguntamos y reseteamos
				if(!isAcepted()) {
					showAvisoYaLlegado();	
					if(getAvisoLlegadoListener()!=null){ 
						getAvisoLlegadoListener().onShowingDetail(true);
					}
				} else {
					FunctionsDGT.dialogResetearAvisoRuta( dialog, getContext(), dialogAvisarResetearClickListener, dialogAvisarResetearCancelClickListener );			
				}
			}
				
			// The flip runs after the branch, so the branch above always sees the state from
			// before the click.
			v.setSelected(v.isSelected() ? false : true);
			
			
		}
		
	};		
	
	/**
	 * Passing false hides all three panels, including the summary.
	 */
	private View.OnClickListener hideAvisoLlegadoClickListener =  new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			hideAvisoYaLlegado(false);
		}
	};			
	
	/**
	 * The selected state means the editor is open for editing; saving trims the text, locks the
	 * editor and closes the keyboard, and the next click unlocks it again.
	 */
	private View.OnClickListener avisoLlegadoConfigurarGuardarMensajeClickListener =  new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			
			if(v.isSelected()) {
				((Button)v).setText(R.string.button_configurar);
				avisoLlegadoMensaje.setText(avisoLlegadoMensaje.getText().toString().trim());
				avisoLlegadoMensaje.setEnabled(false);
				Functions.hideKeyboard(getContext(),avisoLlegadoMensaje);
			} else {
				((Button)v).setText(R.string.button_guardar);
				avisoLlegadoMensaje.setEnabled(true);
			}
			
			v.setSelected(!v.isSelected());
			
			
		}
		
	};			
	
	/**
	 * initContacts(true) starts fresh empty lists, so any contacts added earlier for another
	 * channel are dropped.
	 */
	private View.OnClickListener avisoLlegadoEmailClickListener =  new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			
			avisoLlegadoAgregar.setVisibility(View.VISIBLE);
			avisoLLegadoConfigurar.setVisibility(View.GONE);
			avisoLlegadoType = AVISO_LLEGADO_TYPE_EMAIL;
			message = avisoLlegadoMensaje.getText().toString();
			initContacts(true);
		}
	};		
	
	private View.OnClickListener avisoLlegadoSMSClickListener =  new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			avisoLlegadoAgregar.setVisibility(View.VISIBLE);
			avisoLLegadoConfigurar.setVisibility(View.GONE);
			avisoLlegadoType = AVISO_LLEGADO_TYPE_SMS;
			message = avisoLlegadoMensaje.getText().toString();
			initContacts(true);
		}
	};		
	
	/**
	 * The picker matches the chosen channel; with type 0 no picker is launched.
	 */
	private View.OnClickListener avisoLlegadoAgregarContactClickListener =  new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			
			if(getAvisoLlegadoListener()!=null) getAvisoLlegadoListener().onShowingDetail(true);
			
			switch ( avisoLlegadoType ) {
				case AVISO_LLEGADO_TYPE_SMS:
					startPickContactSMS();
					break;
	
				case AVISO_LLEGADO_TYPE_EMAIL:
					startPickContactEmail();
					break;
			}			
			
		}
	};		
	
	/**
	 * Accepting needs at least one contact. The notice is saved with the current type, the message
	 * snapshot and the live contact list, and hideAvisoYaLlegado(false) also hides the summary.
	 */
	private View.OnClickListener avisoLlegadoAgregarAceptarClickListener =  new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			
			if(hasListContacts()) {
				setAcepted(true);
				toast = Functions.toast(getContext(), toast, getContext().getString(R.string.aviso_llegado_configured), Toast.LENGTH_SHORT);
				hideAvisoYaLlegado(false);
				guardarAvisoYaLlegado(new AvisoYaLlegadoObject(avisoLlegadoType, message, listContacts));
			} else {
				toast = Functions.toast(getContext(), toast, getContext().getString(R.string.aviso_llegado_no_contacts_added), Toast.LENGTH_SHORT);
			}
			
		}
	};		
	
	/**
	 * Marks the result as visible, builds one recipient per contact in list order, launches the
	 * share intent and then finishes the activity whatever the type was.
	 */
	private View.OnClickListener avisoYaLlegadoEnviarClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			Analytics.getInstance().onEvent("EVENTO_AVISAR_LLEGADO");
			
			setActivityResultVisible(true);
			
			// The local copy shadows the field, so the default text below is used for sending
			// without overwriting the stored message.
			String message = AvisoYaLlegadoController.this.message;
			
			if(message==null || message.equals("")) {
				message = getContext().getString(R.string.aviso_llegado_configurar_text_default);
			}
						
			// listContacts must be non-null here; the array is sized to it, so with two contacts
			// slots 0 and 1 are filled by the loop of the matching channel.
			String[] arrayContacts = new String[ listContacts.size() ];
			
			// With type 0 neither case runs, the array stays all null, no intent is started, and
			// the activity still finishes.
			switch ( avisoLlegadoType ) {
			case AVISO_LLEGADO_TYPE_SMS:
				
				for( int i = 0; i < listContacts.size(); i++ ) {
					arrayContacts[i] = listContacts.get(i).getPrimaryNumber();
				}
				
				Functions.intentShareSMS(getContext(), null, null, arrayContacts, null, message, getContext().getString(R.string.aviso_llegado_mail_dialog_problem));
				
				break;

			case AVISO_LLEGADO_TYPE_EMAIL:
				
				for( int i = 0; i < listContacts.size(); i++ ) {
					arrayContacts[i] = listContacts.get(i).getPrimaryEmail();
				}					
				
				// The "message/rfc822" MIME type limits the share chooser to apps that handle
				// email messages.
				Functions.intentShare(getContext(), "message/rfc822",
						arrayContacts, 
						getContext().getString(R.string.aviso_llegado_mail_title), 
						message, 
						getContext().getString(R.string.aviso_llegado_mail_dialog_title), 
						getContext().getString(R.string.aviso_llegado_mail_dialog_problem));
				
				break;
			}

			getActivity().finish();
			
		}
	};		
	
	/**
	 * Removing the same index from both lists keeps them aligned; only the list view of the panel
	 * currently visible is refreshed.
	 */
	private View.OnClickListener dialogAvisarEliminarContactoClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if(contactPositionToDelete!=-1) {
				
				getListContacts().remove(contactPositionToDelete);
				getListContactsUri().remove(contactPositionToDelete);
				contactPositionToDelete = -1;
				
				if(getAvisoLlegadoResumen().getVisibility() == View.VISIBLE) {
					populateAvisoLlegadoListadoContactos(listAvisoLlegadoListadoContactosResumen);
				} else if (getAvisoLlegadoAgregar().getVisibility() == View.VISIBLE) {
					populateAvisoLlegadoListadoContactos(listAvisoLlegadoListadoContactos);
				}
				
			}
			
		}
	};	
	
	/**
	 * Stores the pressed position so the confirm listener knows what to remove, and shows a
	 * confirmation with the contact's display name.
	 */
	private AdapterView.OnItemLongClickListener eliminarItemLongClickListener = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			contactPositionToDelete = position;
			
			DBContact contact = getListContacts().get(contactPositionToDelete);

			FunctionsDGT.dialogEliminarContactoAvisoRuta(AvisoYaLlegadoController.this.dialog, getContext(), contact.getDisplayName(), dialogAvisarEliminarContactoClickListener, null);
			
			return false;
		}
	};	
	
	/**
	 * The first ten buttons are dereferenced without a check, so the layout must contain them; the
	 * configure and toggle buttons are optional and only wired if found.
	 */
	public AvisoYaLlegadoController(Activity activity) {
		super(activity);
		Button avisoLlegadoButtonResumenConfigurar =(Button)getActivity().findViewById(R.id.aviso_llegado_resumen_configurar);
		avisoLlegadoButtonResumenConfigurar.setOnClickListener(avisoYaHeLlegadoClickListener);

		Button avisoLlegadoButtonAgregarHide =(Button)getActivity().findViewById(R.id.aviso_llegado_agregar_hide);
		avisoLlegadoButtonAgregarHide.setOnClickListener(hideAvisoLlegadoClickListener);
		
		Button avisoLlegadoButtonConfigurarHide =(Button)getActivity().findViewById(R.id.aviso_llegado_configurar_hide);
		avisoLlegadoButtonConfigurarHide.setOnClickListener(hideAvisoLlegadoClickListener);
		
		Button avisoLlegadoButtonResumenHide =(Button)getActivity().findViewById(R.id.aviso_llegado_resumen_hide);
		avisoLlegadoButtonResumenHide.setOnClickListener(hideAvisoLlegadoClickListener);
		
		Button avisoLlegadoButtonConfigurarGuardarMensaje =(Button)getActivity().findViewById(R.id.aviso_llegado_configurar_configurar_guardar_mensaje);
		avisoLlegadoButtonConfigurarGuardarMensaje.setOnClickListener(avisoLlegadoConfigurarGuardarMensajeClickListener);
		
		Button avisoLlegadoButtonEmail =(Button)getActivity().findViewById(R.id.aviso_llegado_configurar_email);
		avisoLlegadoButtonEmail.setOnClickListener(avisoLlegadoEmailClickListener);
		
		Button avisoLlegadoButtonSMS =(Button)getActivity().findViewById(R.id.aviso_llegado_configurar_sms);
		avisoLlegadoButtonSMS.setOnClickListener(avisoLlegadoSMSClickListener);
		
		Button avisoLlegadoAgregarContact =(Button)getActivity().findViewById(R.id.aviso_llegado_agregar_contact);
		avisoLlegadoAgregarContact.setOnClickListener(avisoLlegadoAgregarContactClickListener);
		
		Button avisoLlegadoAgregarAceptar =(Button)getActivity().findViewById(R.id.aviso_llegado_agregar_aceptar);
		avisoLlegadoAgregarAceptar.setOnClickListener(avisoLlegadoAgregarAceptarClickListener);
		
		Button avisoLlegadoResumenEnviar =(Button)getActivity().findViewById(R.id.aviso_llegado_resumen_enviar);
		avisoLlegadoResumenEnviar.setOnClickListener(avisoYaLlegadoEnviarClickListener);
		
		Button avisoLlegadoConfigurarButton =(Button)getActivity().findViewById(R.id.aviso_llegado_configurar);
		if(avisoLlegadoConfigurarButton!=null) {
			avisoLlegadoConfigurarButton.setOnClickListener(avisoYaHeLlegadoClickListener);
		}
		
		Button avisoLLegadoToggleButton =(Button)getActivity().findViewById(R.id.toggle_aviso_llegado);
		if(avisoLLegadoToggleButton!=null) {
			avisoLLegadoToggleButton.setOnClickListener(avisoYaHeLlegadoClickListener);
		}		
		
	}
	
	/**
	 * Request code 1002 with the contact directory type picks a whole contact, and
	 * pickContactEmail then reads its email; the flag is set before launching so the result screen
	 * counts as visible.
	 */
	public void startPickContactEmail() {
		setActivityResultVisible(true);
		Functions.intentPickContacts(getActivity(), 1002, "vnd.android.cursor.dir/contact");		
	}

	/**
	 * Request code 1003 with the phone_v2 type picks a phone-number row, which pickContactSMS
	 * resolves with getPhoneContactNumber.
	 */
	public void startPickContactSMS() {
		setActivityResultVisible(true);
		Functions.intentPickContacts(getActivity(), 1003, "vnd.android.cursor.dir/phone_v2");		
	}	
	
	/**
	 * Clears the editor and summary texts on every call, then restores the cached notice. Without
	 * a cache it resets type, message and acepted; with one it rebuilds the adapters over the
	 * restored lists without replacing them.
	 */
	public void initAvisoRuta() {
		
		avisoLLegadoConfigurar = getActivity().findViewById(R.id.aviso_llegado_configurar_container);
		avisoLlegadoMensaje = (EditText) getActivity().findViewById(R.id.aviso_llegado_mensaje);
		avisoLlegadoMensaje.setText("");

		avisoLlegadoAgregar = getActivity().findViewById(R.id.aviso_llegado_agregar_container);
		listAvisoLlegadoListadoContactos = (ListView) getActivity().findViewById(R.id.list_aviso_llegado_listado_contactos);
		
		avisoLlegadoResumen = getActivity().findViewById(R.id.aviso_llegado_resumen_container);
		listAvisoLlegadoListadoContactosResumen = (ListView) getActivity().findViewById(R.id.list_aviso_llegado_listado_contactos_resumen);			
		avisoLlegadoResumenMensaje = (TextView) getActivity().findViewById(R.id.aviso_llegado_resumen_mensaje);
		avisoLlegadoResumenMensaje.setText("");
		avisoLlegadoResumenAvisarMediante = (TextView) getActivity().findViewById(R.id.aviso_llegado_resumen_avisar_mediante);
		avisoLlegadoResumenAvisarMediante.setText("");
		
		if(!recuperarAvisoYaLlegado()) {
			avisoLlegadoType = 0;
			message = "";
			setAcepted(false);
		} else {
			initContacts(false);
		}
		
	}
	
	/**
	 * true discards both lists for a new selection; false keeps the lists that
	 * recuperarAvisoYaLlegado just restored.
	 */
	public void initContacts(boolean initArrays) {
		
		if(initArrays==true) {
			listContacts = new ArrayList<DBContact>();
			listContactsUri = new ArrayList<String>();
		}
		
		// A new adapter is built over the current listContacts object, so it must be rebuilt
		// whenever the list is replaced, as both branches above can do.
		adapterAvisoLlegadoListadoContactos = new AvisoLlegadoContactsAdapter(getActivity(), R.layout.layout_aviso_llegado_listado_contacts_item, listContacts);
		
		listAvisoLlegadoListadoContactos.setAdapter(adapterAvisoLlegadoListadoContactos);	
		populateAvisoLlegadoListadoContactos(listAvisoLlegadoListadoContactos);
		
		// Both list views share one adapter, so a change to listContacts shows in both after a
		// single notifyDataSetChanged.
		listAvisoLlegadoListadoContactosResumen.setAdapter(adapterAvisoLlegadoListadoContactos);
		populateAvisoLlegadoListadoContactos(listAvisoLlegadoListadoContactosResumen);
	}
	
	/**
	 * Attaches the shared adapter if the view has none, otherwise notifies it, and re-registers
	 * the long-press delete listener each time.
	 */
	public void populateAvisoLlegadoListadoContactos(ListView listView) {		
		if(listView.getAdapter()==null) {
			listView.setAdapter(adapterAvisoLlegadoListadoContactos);		
		} else {
			adapterAvisoLlegadoListadoContactos.notifyDataSetChanged();
		}
		listView.setOnItemLongClickListener(eliminarItemLongClickListener);
	}	
	
	/**
	 * Because initAvisoRuta runs on every open, reopening re-reads the cache and clears any text
	 * typed in the editor before showing only the configure panel.
	 */
	public void showAvisoYaLlegado(){	
		
		initAvisoRuta();
		
		avisoLLegadoConfigurar.setVisibility(View.VISIBLE);
		avisoLlegadoAgregar.setVisibility(View.GONE);
		avisoLlegadoResumen.setVisibility(View.GONE);		
		
		if(getAvisoLlegadoListener()!=null) getAvisoLlegadoListener().hideStartAndFilterMenu();
		
	}	
	
	/**
	 * enviar true keeps the summary panel visible, which is how showAvisoYaLlegadoResumen uses it;
	 * the external buttons are always deselected.
	 */
	public void hideAvisoYaLlegado(boolean enviar) {
		
		avisoLLegadoConfigurar.setVisibility(View.GONE);
		avisoLlegadoAgregar.setVisibility(View.GONE);
		if(!enviar) avisoLlegadoResumen.setVisibility(View.GONE);		
		
		unSelectButtonsExternos();
		
		if(getAvisoLlegadoListener()!=null) getAvisoLlegadoListener().showStartAndFilterMenu();
		
	}
	
	/**
	 * With type 0 no case matches and the channel label keeps the empty text set by initAvisoRuta.
	 */
	public void showAvisoYaLlegadoResumen() {
		
		avisoLlegadoResumen.setVisibility(View.VISIBLE);
		avisoLlegadoResumenMensaje.setText(message);
		switch (avisoLlegadoType) {
		case AVISO_LLEGADO_TYPE_EMAIL:
			avisoLlegadoResumenAvisarMediante.setText(R.string.aviso_llegado_resumen_tipo_aviso_email);
			break;
			
		case AVISO_LLEGADO_TYPE_SMS:
			avisoLlegadoResumenAvisarMediante.setText(R.string.aviso_llegado_resumen_tipo_aviso_sms);
			break;
		}
		populateAvisoLlegadoListadoContactos(listAvisoLlegadoListadoContactosResumen);
		hideAvisoYaLlegado(true);
		
	}
	
	/**
	 * Duplicates are detected by the picker's URI string. A new contact is kept only if it has a
	 * non-empty primary email, and the list is refreshed in every branch, including rejections.
	 */
	public void pickContactEmail(Intent data) {
		Functions.hideKeyboard(getContext(), listAvisoLlegadoListadoContactos);
		ContactManager<DBContact> manager = new ContactManager<DBContact>(new DBContact());
		if(!listContactsUri.contains(data.getData().toString())) {
			DBContact contact = manager.getPhoneContact(getContext(), data.getData());
			if(contact.getPrimaryEmail()!=null &&  !contact.getPrimaryEmail().equals("")) {
				listContacts.add(contact);
				listContactsUri.add(data.getData().toString());
			} else {
				toast = Functions.toast(getContext(), toast, getContext().getString(R.string.aviso_llegado_contact_no_mail), Toast.LENGTH_SHORT);
			}
		} else {
			toast = Functions.toast(getContext(), toast, getContext().getString(R.string.aviso_llegado_contact_already), Toast.LENGTH_SHORT);
		}
		
		populateAvisoLlegadoListadoContactos(listAvisoLlegadoListadoContactos);
		
	}	
	
	/**
	 * Unlike the email path, there is no check that a number was found; any URI not already listed
	 * is added.
	 */
	public void pickContactSMS(Intent data) {
		Functions.hideKeyboard(getContext(), listAvisoLlegadoListadoContactos);
		ContactManager<DBContact> manager = new ContactManager<DBContact>(new DBContact());
		if(!listContactsUri.contains(data.getData().toString())) {
			DBContact contact = manager.getPhoneContactNumber(getContext(), data.getData());
			listContacts.add(contact);
			listContactsUri.add(data.getData().toString());
		} else {
			toast = Functions.toast(getContext(), toast, getContext().getString(R.string.aviso_llegado_contact_already), Toast.LENGTH_SHORT);
		}
		
		populateAvisoLlegadoListadoContactos(listAvisoLlegadoListadoContactos);
		
	}	
	
	public boolean recuperarAvisoYaLlegado() {

		boolean cached = false;
		AvisoYaLlegadoObject jsonCached = storage.getParcelable(AvisoYaLlegadoObject.class.getName(), AvisoYaLlegadoObject.class, null);
		if(jsonCached!=null) {
			
			avisoLlegadoType = jsonCached.getAvisoLlegadoType();
			message = jsonCached.getMessage();
			listContacts = jsonCached.getListContacts();
			listContactsUri = new ArrayList<String>();
			for(DBContact contact : listContacts)
				listContactsUri.add(ContentUris.withAppendedId(avisoLlegadoType==AVISO_LLEGADO_TYPE_SMS ? ContactsContract.Data.CONTENT_URI : ContactsContract.Contacts.CONTENT_URI, contact.getId()).toString());
			// A restored notice counts as accepted, so the configure button will ask to reset
			// rather than open the editor.
			setAcepted(true);

			cached = true;
		} 
		
		return cached;
		
	}

	/**
	 * The class-name key is the same one that recuperarAvisoYaLlegado reads and the reset listener
	 * removes.
	 */
	public void guardarAvisoYaLlegado(AvisoYaLlegadoObject avisoYaLlegadoObject) {		
		storage.putParcelable(AvisoYaLlegadoObject.class.getName(), avisoYaLlegadoObject);	
	}	
	
	/**
	 * Both buttons are looked up again on each call and may be absent from the layout, so each is
	 * null-checked.
	 */
	public void unSelectButtonsExternos() {
		Button avisoLlegadoConfigurarButton =(Button)getActivity().findViewById(R.id.aviso_llegado_configurar);
		if(avisoLlegadoConfigurarButton!=null) {
			avisoLlegadoConfigurarButton.setSelected(false);
		}		
		
		Button avisoLLegadoToggleButton =(Button)getActivity().findViewById(R.id.toggle_aviso_llegado);
		if(avisoLLegadoToggleButton!=null) {
			avisoLLegadoToggleButton.setSelected(false);
		}
	}

	public View getAvisoLLegadoConfigurar() {
		return avisoLLegadoConfigurar;
	}

	public boolean isAcepted() {
		return acepted;
	}

	public void setAcepted(boolean acepted) {
		this.acepted = acepted;
	}

	public ControllerInterfaces.AvisoLlegadoListener getAvisoLlegadoListener() {
		return avisoLlegadoListener;
	}

	public void setAvisoLlegadoListener(
			ControllerInterfaces.AvisoLlegadoListener avisoLlegadoListener) {
		this.avisoLlegadoListener = avisoLlegadoListener;
	}

	public void setAvisoLLegadoConfigurar(View avisoLLegadoConfigurar) {
		this.avisoLLegadoConfigurar = avisoLLegadoConfigurar;
	}

	public EditText getAvisoLlegadoMensaje() {
		return avisoLlegadoMensaje;
	}

	public void setAvisoLlegadoMensaje(EditText avisoLlegadoMensaje) {
		this.avisoLlegadoMensaje = avisoLlegadoMensaje;
	}

	public View getAvisoLlegadoAgregar() {
		return avisoLlegadoAgregar;
	}

	public void setAvisoLlegadoAgregar(View avisoLlegadoAgregar) {
		this.avisoLlegadoAgregar = avisoLlegadoAgregar;
	}

	public ListView getListAvisoLlegadoListadoContactos() {
		return listAvisoLlegadoListadoContactos;
	}

	public void setListAvisoLlegadoListadoContactos(
			ListView listAvisoLlegadoListadoContactos) {
		this.listAvisoLlegadoListadoContactos = listAvisoLlegadoListadoContactos;
	}

	public View getAvisoLlegadoResumen() {
		return avisoLlegadoResumen;
	}

	public void setAvisoLlegadoResumen(View avisoLlegadoResumen) {
		this.avisoLlegadoResumen = avisoLlegadoResumen;
	}

	public ListView getListAvisoLlegadoListadoContactosResumen() {
		return listAvisoLlegadoListadoContactosResumen;
	}

	public void setListAvisoLlegadoListadoContactosResumen(
			ListView listAvisoLlegadoListadoContactosResumen) {
		this.listAvisoLlegadoListadoContactosResumen = listAvisoLlegadoListadoContactosResumen;
	}

	public TextView getAvisoLlegadoResumenMensaje() {
		return avisoLlegadoResumenMensaje;
	}

	public void setAvisoLlegadoResumenMensaje(TextView avisoLlegadoResumenMensaje) {
		this.avisoLlegadoResumenMensaje = avisoLlegadoResumenMensaje;
	}

	public TextView getAvisoLlegadoResumenAvisarMediante() {
		return avisoLlegadoResumenAvisarMediante;
	}

	public void setAvisoLlegadoResumenAvisarMediante(
			TextView avisoLlegadoResumenAvisarMediante) {
		this.avisoLlegadoResumenAvisarMediante = avisoLlegadoResumenAvisarMediante;
	}

	public AvisoLlegadoContactsAdapter getAdapterAvisoLlegadoListadoContactos() {
		return adapterAvisoLlegadoListadoContactos;
	}

	public void setAdapterAvisoLlegadoListadoContactos(
			AvisoLlegadoContactsAdapter adapterAvisoLlegadoListadoContactos) {
		this.adapterAvisoLlegadoListadoContactos = adapterAvisoLlegadoListadoContactos;
	}

	public int getAvisoLlegadoType() {
		return avisoLlegadoType;
	}

	public void setAvisoLlegadoType(int avisoLlegadoType) {
		this.avisoLlegadoType = avisoLlegadoType;
	}

	public List<DBContact> getListContacts() {
		return listContacts;
	}

	public void setListContacts(List<DBContact> listContacts) {
		this.listContacts = listContacts;
	}

	/**
	 * A null list and an empty list both count as having no contacts, so accepting is refused in
	 * either case.
	 */
	public boolean hasListContacts() {
		return getListContacts() !=null && getListContacts().size()!=0;
	}
	
	public List<String> getListContactsUri() {
		return listContactsUri;
	}

	public void setListContactsUri(List<String> listContactsUri) {
		this.listContactsUri = listContactsUri;
	}

	public View.OnClickListener getDialogAvisarResetearClickListener() {
		return dialogAvisarResetearClickListener;
	}

	public void setDialogAvisarResetearClickListener(
			View.OnClickListener dialogAvisarResetearClickListener) {
		this.dialogAvisarResetearClickListener = dialogAvisarResetearClickListener;
	}

	/**
	 * The flag is stored in the application's controller, so every controller reading it through
	 * the application sees the same value.
	 */
	@Override
	public void setActivityResultVisible(boolean activityResultVisible) {
		DGTApplication application = (DGTApplication) getContext().getApplicationContext();		
		application.getController().setActivityResultVisible(activityResultVisible);
	}

	@Override
	public boolean isActivityResultVisible() {
		DGTApplication application = (DGTApplication) getContext().getApplicationContext();		
		return application.getController().isActivityResultVisible();
	}	

}
