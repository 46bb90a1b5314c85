/*
 * Implements the expandable search panel, which filters by autonomous community, province and road
 * through three QAutoCompleteTextView inputs. setFilterController must run before any filtering
 * method, because it supplies the lists and builds the first two adapters. Picking a community
 * narrows the province adapter. Picking a community or province rebuilds the road list through
 * setCarreteraAdapter. While a dropdown is open, the field's hint holds its previous text and is
 * put back when the dropdown closes. openSearchDialog and closeSearchDialog run expand and
 * collapse animations, and onAnimationStart and onAnimationEnd finish the visibility and
 * clickability changes.
 */
package es.welmelio.dgt.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import es.welmelio.dgt.R;
import es.welmelio.dgt.adapter.AutoCompleteTextViewAdapter;
import es.welmelio.dgt.controller.FilterController;
import es.welmelio.dgt.model.AutoCompleteTextViewObject;
import es.welmelio.dgt.model.ComunidadAutonoma;
import es.welmelio.dgt.model.Provincia;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import welmelio.proyect.zero.util.Functions;

/**
 * Vista que contiene los filtros
 */

public class QSearchView extends RelativeLayout implements QAutoCompleteTextView.OnDropDownChange, Animation.AnimationListener {

	private QAutoCompleteTextView inputComunidadAutonoma;
	private QAutoCompleteTextView inputProvincia;
	private QAutoCompleteTextView inputCarretera;

	private View searchContainer;
	private View searchBackground;
	private View filtroCarreteraContainer;
	private View inputProvinciaContainer;
	private View btnClearProvincia;

	private AutoCompleteTextViewAdapter<ComunidadAutonoma> adapterComunidadAutonoma;
	private AutoCompleteTextViewAdapter<Provincia> adapterProvincia;

	/**
	 * Shared road list: setCarreteraAdapter clears and refills it, then passes it to the road
	 * ArrayAdapter, and carreteraOnDropDownChange checks typed text against it.
	 */
	private List<String> carreterasList = new ArrayList<String>();
	
	private ImageButton btnShowDropDownComunidad;
	private ImageButton btnShowDropDownProvincia;
	private ImageButton btnShowDropDownCarretera;

	private SearchDialogListener searchDialogListener;
	private FilterController filterController;
	private Animation animationCollapseSearch;
	private Animation animationExpandSearch;
	// false cuando se muestra el filtro de carretera
	private boolean mapMode = true;

	private Context context;

	/**
	 * inflateView must run before initViews, because every findViewById call there looks up
	 * children added by the inflated layout.
	 */
	public QSearchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		inflateView();
		initViews();
	}

	public QSearchView(Context context) {
		super(context);
		this.context = context;
		inflateView();
		initViews();
	}

	/**
	 * Inicializa la vista con los elementos hijos
	 */
	private void initViews() {
		inputComunidadAutonoma = (QAutoCompleteTextView)findViewById(R.id.input_comunidad_autonoma);
		inputProvincia = (QAutoCompleteTextView)findViewById(R.id.input_provincia);
		inputCarretera = (QAutoCompleteTextView)findViewById(R.id.input_carretera);

		searchContainer = findViewById(R.id.search_container);
		searchBackground = findViewById(R.id.search_background);

		filtroCarreteraContainer = findViewById(R.id.carretera_filtro_container);
		inputProvinciaContainer = findViewById(R.id.input_provincia_container);
		btnClearProvincia = findViewById(R.id.clear_provincia_button);

		// With a null listener, QTextWatcher gives each clear button its own text-clearing click
		// listener. The setOnClickListener calls further down replace it with the clear methods,
		// which also reset dependent fields, so those calls must stay after these.
		inputComunidadAutonoma.addTextChangedListener(new QTextWatcher(inputComunidadAutonoma, findViewById(R.id.clear_comunidad_autonoma_button), null));
		inputProvincia.addTextChangedListener(new QTextWatcher(inputProvincia, findViewById(R.id.clear_provincia_button), null));
		inputCarretera.addTextChangedListener(new QTextWatcher(inputCarretera, findViewById(R.id.clear_carretera_button), null));

		inputComunidadAutonoma.setItemClickListener(onComunidadAutonomaClickedListener);
		inputProvincia.setItemClickListener(onProvinciaClickedListener);

		// Community and province dropdown closes go to this class's onDropDownClose, which
		// restores the hint and fixes a matching selection. The road field has its own listener,
		// which checks the road list instead of an adapter.
		inputProvincia.setOnDropDownChange(this);
		inputComunidadAutonoma.setOnDropDownChange(this);
		inputCarretera.setOnDropDownChange(carreteraOnDropDownChange);

		searchContainer.setOnClickListener(searchContainerOnClickListener);

		btnShowDropDownComunidad = (ImageButton)findViewById(R.id.btn_dropdown_comunidad_autonoma);
		btnShowDropDownComunidad.setOnClickListener(onClickShowDropDownComunidad);
		btnShowDropDownProvincia = (ImageButton)findViewById(R.id.btn_dropdown_provincia);
		btnShowDropDownProvincia.setOnClickListener(onClickShowDropDownProvincia);
		btnShowDropDownCarretera = (ImageButton)findViewById(R.id.btn_dropdown_carretera);
		btnShowDropDownCarretera.setOnClickListener(onClickShowDropDownCarretera);

		animationCollapseSearch = AnimationUtils.loadAnimation(context, R.anim.animation_collapse_search);
		animationExpandSearch = AnimationUtils.loadAnimation(context, R.anim.animation_expand_search);
		// One listener serves both animations; onAnimationStart and onAnimationEnd tell them apart
		// by comparing with these two fields.
		animationCollapseSearch.setAnimationListener(this);
		animationExpandSearch.setAnimationListener(this);

		ImageButton clearComunidadAutonomaButton = (ImageButton) findViewById(R.id.clear_comunidad_autonoma_button);
		clearComunidadAutonomaButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clearEditTextComunidadAutonoma();
			}
		});
		
		ImageButton clearProvinciaButton = (ImageButton) findViewById(R.id.clear_provincia_button);
		clearProvinciaButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clearEditTextProvincia();
			}
		});
		
		ImageButton clearCarreteraButton = (ImageButton) findViewById(R.id.clear_carretera_button);
		clearCarreteraButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clearEditTextCarretera();
			}
		});

		searchBackground.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				closeSearchDialog();
			}
		});
	}

	/**
	 * Metodo para inflar la vista (mapa de tráfico buscar)
	 */
	private void inflateView() {
		LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (layoutInflater != null) {
			layoutInflater.inflate(R.layout.layout_mapa_trafico_buscar, this, true);
		}
	}

	/**
	 * Filtra las provincias que pertenecen a una comunidad
	 * 
	 * @param idCCAA (comunidad id)
	 * @return las provincias que pertenecen a una comunidad
	 */
	public List<Provincia> filtarProvincias(long idCCAA) {
		// Needs filterController to be set. Returns a new list, which is empty when no province
		// has that community id.
		List<Provincia> result = new ArrayList<Provincia>();
		for (Provincia provincia : filterController.getProvincias()) {
			if (provincia.getComunidadId() == idCCAA) {
				result.add(provincia);
			}
		}
		return result;
	}
	
	/**
	 * Filtra las provincias que pertenecen a una comunidad
	 * 
	 * @param idCCAA (comunidad id)
	 * @return los ids de las provincias que pertenecen a una comunidad
	 */
	public List<String> filtarProvinciasCarretera(long idCCAA) {
		// Same match as filtarProvincias, but it collects each matching province id as text, which
		// is the form getCarreterasList takes in setCarreteraAdapter.
		List<String> result = new ArrayList<String>();
		for (Provincia provincia : filterController.getProvincias()) {
			if (provincia.getComunidadId() == idCCAA) {
				result.add(new StringBuilder(String.valueOf(provincia.getId())).toString());
			}
		}
		return result;
	}

	/**
	 * Al hacer clic en el boton de cualesquiera de los inputs podemos mostrar el selector de todos
	 * los posibles resultados. Al desmostrar vuelve a poner el valor que habia o deja en
	 * blanco
	 */
	private View.OnClickListener onClickShowDropDownComunidad = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			showDropDownSelectedAutocompleteTextView(inputComunidadAutonoma);
		}
	};
	private View.OnClickListener onClickShowDropDownProvincia = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			showDropDownSelectedAutocompleteTextView(inputProvincia);
		}
	};
	private View.OnClickListener onClickShowDropDownCarretera = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			showDropDownSelectedAutocompleteTextView(inputCarretera);
		}
	};

	/**
	 * Al hacer clic en el contenedor del buscador fija la seleccion
	 * de los inputs cuyo texto coincide con un elemento
	 */
	private View.OnClickListener searchContainerOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			setInputContent();
		}
	};
	

	/**
	 * Actualiza los valores del resto de input
	 * segun un elemento clickado en las comunidades autonomas
	 */
	private AdapterView.OnItemClickListener onComunidadAutonomaClickedListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Picking a new community empties the province and road text first, so values from the
			// old community are not left showing. The province adapter is rebuilt from the item at
			// this position in adapterComunidadAutonoma, and then the road list.
			inputProvincia.setText("");
			inputCarretera.setText("");

			setProvinciaAdapter(position);
			setCarreteraAdapter();
		}
	};

	/**
	 * Actualiza los valores del resto de input
	 * segun un elemento clickado en las provincias
	 */
	private AdapterView.OnItemClickListener onProvinciaClickedListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// A new province invalidates the road text; setCarreteraAdapter then builds the roads
			// for the selected province.
			inputCarretera.setText("");
			setCarreteraAdapter();
		}
	};

	/**
	 * Escuchador para el cerrado del selector de las carreteras
	 */
	private QAutoCompleteTextView.OnDropDownChange carreteraOnDropDownChange = new QAutoCompleteTextView.OnDropDownChange() {

		@Override
		public void onDropDownOpen(QAutoCompleteTextView autoCompleteTextView) {
		}

		@Override
		public void onDropDownClose(QAutoCompleteTextView autoCompleteTextView) {
			// Si el usuario escribe y no elije una de las carreteras al cerrar 
			// el dropdownlist del autocomplete se fija en ese texto si coincide
			// con una carretera
			String text = autoCompleteTextView.getText().toString().toUpperCase(Locale.FRENCH);
			if (!text.equals("") && carreterasList != null && carreterasList.size() > 0 && carreterasList.contains(text)) {
				inputCarretera.setSelectedItemString(text);
			}
		}
	};

	public void setInputContent() {
		// Only non-empty fields are checked, so an empty field keeps whatever selection it already
		// has.
		if (inputComunidadAutonoma.getText() != null && !inputComunidadAutonoma.getText().toString().equals(""))
			setSelectionIfValidEntry(inputComunidadAutonoma, (AutoCompleteTextViewAdapter) adapterComunidadAutonoma);
		if (inputProvincia.getText() != null && !inputProvincia.getText().toString().equals(""))
			setSelectionIfValidEntry(inputProvincia, (AutoCompleteTextViewAdapter) adapterProvincia);
	}

	/**
	 * Linear search for the first adapter item whose name equals the field text, ignoring case;
	 * for example, "madrid" selects the item "Madrid". A match in the community field also
	 * rebuilds the province adapter with that index. It returns false for empty text, a null
	 * adapter or no match.
	 */
	private boolean setSelectionIfValidEntry(QAutoCompleteTextView autoCompleteTextView, AutoCompleteTextViewAdapter<AutoCompleteTextViewObject> adapter) {
		if (!autoCompleteTextView.getText().toString().equals("") && adapter != null) {
			for (int i = 0; i < adapter.getCount(); i++) {
				if (adapter.getItem(i).getNombre().equalsIgnoreCase(autoCompleteTextView.getText().toString())) {
					autoCompleteTextView.setSelectedItem(adapter.getItem(i));
					if (autoCompleteTextView.equals(inputComunidadAutonoma)) {
						setProvinciaAdapter(i);
					}
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Actualiza el adapter de las provincia en funcion de la comunidad autonoma elegida
	 * 
	 * @param position
	 */
	private void setProvinciaAdapter(int position) {
		// Needs adapterComunidadAutonoma, which setFilterController creates; position indexes that
		// adapter.
		adapterProvincia = new AutoCompleteTextViewAdapter<Provincia>(context, R.layout.layout_dropdown_item, filtarProvincias(adapterComunidadAutonoma.getItem(position).getId()));
		inputProvincia.setAdapter(adapterProvincia);
		setInputProvinciaEnabled(true);
	}

	/**
	 * Actualiza el adapter de las provincia a partir de una lista de provincias
	 * 
	 * @param provincias
	 */
	public void setProvinciaAdapter(List<Provincia> provincias) {
		// After the adapter is swapped, the province input is enabled again.
		adapterProvincia = new AutoCompleteTextViewAdapter<Provincia>(context, R.layout.layout_dropdown_item, provincias);
		inputProvincia.setAdapter(adapterProvincia);
		setInputProvinciaEnabled(true);
	}

	/**
	 * Actualiza el adapter de las provincia a partir de todas las provincias de la app
	 */
	public void setProvinciaAdapter() {
		// Restores the full province list, used when no community constrains it.
		List<Provincia> provincias = filterController.getProvincias();
		adapterProvincia = new AutoCompleteTextViewAdapter<Provincia>(context, R.layout.layout_dropdown_item, provincias);
		inputProvincia.setAdapter(adapterProvincia);
		setInputProvinciaEnabled(true);
	}

	/**
	 * Establece la seleccion de cada input y actualiza
	 * los adapters de provincias y carreteras
	 * 
	 * @param selectedComunidad
	 * @param selectedProvincia
	 * @param selectedCarretera
	 */
	public void updateSearchView(AutoCompleteTextViewObject selectedComunidad, AutoCompleteTextViewObject selectedProvincia, String selectedCarretera) {
		// A null community leaves the community selection and province adapter as they are.
		// setSelectedProvincia runs even with null, which sets the province selection to that
		// value. setCarreteraAdapter runs last so it reads the selections just set.
		if (selectedComunidad != null) {
			setSelectedComunidadAutonoma(selectedComunidad);
			setProvinciaAdapter(filtarProvincias(selectedComunidad.getLocationId()));
		}
		setSelectedProvincia(selectedProvincia);
		if (selectedCarretera != null) {
			// The road text is written before the selection is fixed, so the field shows the
			// chosen road.
			inputCarretera.setText(selectedCarretera);
			setSelectedCarretera(selectedCarretera);
		}
		setCarreteraAdapter();
	}

	/**
	 * Limpia el texto de las comunidades autonomas
	 */
	public void clearEditTextComunidadAutonoma() {
		// Hints are cleared too, because showDropDownSelectedAutocompleteTextView and
		// onDropDownClose treat a non-null hint as text to put back. Roads are rebuilt before the
		// province list is reset to all provinces.
		inputComunidadAutonoma.setText("");
		inputComunidadAutonoma.setHint(null);
		inputProvincia.setText("");
		inputProvincia.setHint(null);
		inputProvincia.clearFocus();
		inputCarretera.setText("");
		setCarreteraAdapter();
		setProvinciaAdapter();
	}

	/**
	 * Limpia el texto de las provincias
	 */
	public void clearEditTextProvincia() {
		// Clearing the province also empties the road text and rebuilds the roads from whatever
		// province or community is still selected.
		inputProvincia.setText("");
		inputProvincia.setHint(null);
		inputCarretera.setText("");
		setCarreteraAdapter();
	}

	/**
	 * Habilita o deshabilita el input de las provincias
	 * @param enable
	 */
	private void setInputProvinciaEnabled(boolean enable) {
		// The input, its dropdown button, its container and its clear button are enabled or
		// disabled together.
		inputProvincia.setEnabled(enable);
		btnShowDropDownProvincia.setEnabled(enable);
		inputProvinciaContainer.setEnabled(enable);
		btnClearProvincia.setEnabled(enable);
	}

	/**
	 * Limpia el valor del input y si no hay ninguna comunidad seleccionada desactiva el filtro
	 */
	public void clearEditTextCarretera() {
		inputCarretera.setText("");
		inputCarretera.setHint(null);
		// The filter is switched off only when it is on and no community is selected; with a
		// community still selected it stays on.
		if (filterController.isFilterEnabled() && inputComunidadAutonoma.getSelectedItem() == null) {
			filterController.setFilterEnabled(false);
		}
	}

	/**
	 * Abre el search dialog
	 */
	public void openSearchDialog() {
		// The committed selections are written back into the texts before the panel expands, so
		// edits left unconfirmed at the last close are not shown.
		restoreSearchDialog();
		searchContainer.startAnimation(animationExpandSearch);
		searchContainer.setVisibility(VISIBLE);
		// The dimmed background is shown only in road-filter mode; clicking it closes the panel.
		if (!mapMode) // SI CONTIENE EL FILTRO CARRETERA
			searchBackground.setVisibility(View.VISIBLE);
		if (searchDialogListener != null) {
			searchDialogListener.onSearchDialogOpened();
		}

	}

	private void restoreSearchDialog() {
		// Each field whose selection is non-null gets that selection's text; the road selection is
		// read as a String and the others as named objects.
		if (inputCarretera.getSelectedItem() != null)
			inputCarretera.setText((String) inputCarretera.getSelectedItem());
		if (inputProvincia.getSelectedItem() != null) {
			inputProvincia.setText(((Provincia) inputProvincia.getSelectedItem()).getNombre());
		}
		if (inputComunidadAutonoma.getSelectedItem() != null) {
			inputComunidadAutonoma.setText(((ComunidadAutonoma) inputComunidadAutonoma.getSelectedItem()).getNombre());
		}
	}

	private void updateSearchDialog() {
		// The province is checked only when the community text matches a community, because that
		// match rebuilds the province adapter that the second check uses.
		AutoCompleteTextViewAdapter<AutoCompleteTextViewObject> adapter = (AutoCompleteTextViewAdapter) inputComunidadAutonoma.getAdapter();

		if (setSelectionIfValidEntry(inputComunidadAutonoma, adapter)) {
			adapter = (AutoCompleteTextViewAdapter) inputProvincia.getAdapter();
			setSelectionIfValidEntry(inputProvincia, adapter);
		}
	}

	/**
	 * Cierra el search dialog
	 */
	public void closeSearchDialog() {

		// The container stays VISIBLE while collapsing and becomes GONE only in onAnimationEnd.
		if (searchContainer.getVisibility() == VISIBLE) {
			inputProvincia.dismissDropDown();
			inputComunidadAutonoma.dismissDropDown();
			inputCarretera.dismissDropDown();
			if (!mapMode) // SI CONTIENE EL FILTRO CARRETERA
				searchBackground.setVisibility(View.GONE);

			// The close button stays unclickable until onAnimationEnd for the expand animation
			// makes it clickable again.
			findViewById(R.id.close_search_dialog).setClickable(false);

			searchContainer.startAnimation(animationCollapseSearch);

			if (searchDialogListener != null) {
				searchDialogListener.onSearchDialogClosed();
			}
			// Typed text that matches an entry becomes the selection, after the listener has been
			// told the panel closed.
			updateSearchDialog();

		}
	}

	/**
	 * Resetea los filtros
	 */
	public void resetSearchDialog() {

		// Unlike the clear methods, this also sets the selected items to null in all three fields,
		// then restores the full province list.
		inputProvincia.setText("");
		inputComunidadAutonoma.setText("");
		inputComunidadAutonoma.setHint(null);
		inputProvincia.setSelectedItem(null);
		inputComunidadAutonoma.setSelectedItem(null);
		inputProvincia.setHint(null);
		inputCarretera.setText("");
		inputCarretera.setHint(null);
		inputCarretera.setSelectedItemString(null);
		setProvinciaAdapter();
	}

	/**
	 * Quita la seleccion de los campos sin texto, y devuelve cierto en caso de que todos sean vacios 
	 */
	public boolean resetEmptyFields() {
		// Example: empty road text and province "Madrid" give false; the road selection is set to
		// null and the province keeps its selection.
		boolean allFieldsReset = true;
		if (inputCarretera.getText().toString().equals("")) {
			inputCarretera.setSelectedItem(null);
		} else {
			allFieldsReset = false;
		}
		if (inputProvincia.getText().toString().equals("")) {
			inputProvincia.setSelectedItem(null);
		} else {
			allFieldsReset = false;
		}
		if (inputComunidadAutonoma.getText().toString().equals("")) {
			inputComunidadAutonoma.setSelectedItem(null);
		} else {
			allFieldsReset = false;
		}
		return allFieldsReset;
	}

	/**
	 * Muestra el selector con todos los posibles valores
	 * y en caso de no seleccionar ninguna opcion se asegura de vuelva
	 * a su valor de texto original
	 */
	private void showDropDownSelectedAutocompleteTextView(QAutoCompleteTextView selectedAutocompleteTextView) {
		// Acts as a toggle. When opening, non-empty text is moved into the hint and the field is
		// emptied, so the dropdown lists every entry; for example, "Madrid" becomes the hint and
		// the text becomes "". When closing, the hint's text is put back and the hint is set to
		// null.
		if (selectedAutocompleteTextView.isDropDownShowing()) {
			if (selectedAutocompleteTextView.getHint() != null) {
				selectedAutocompleteTextView.setText(selectedAutocompleteTextView.getHint().toString());
			}
			selectedAutocompleteTextView.setHint(null);
			selectedAutocompleteTextView.dismissDropDown();
		} else {
			if (!selectedAutocompleteTextView.getText().toString().equals("")) {
				selectedAutocompleteTextView.setHint(selectedAutocompleteTextView.getText().toString());
				selectedAutocompleteTextView.setText("");
			}
			selectedAutocompleteTextView.showDropDown();
		}
	}

	/**
	 * Establece el adapter de las Carreteras
	 * segun las provincias que esten seleccionadas
	 */
	public void setCarreteraAdapter() {
		// A selected province takes priority and yields a one-entry list; otherwise the selected
		// community's provinces are used; with neither, an empty list is passed.
		List<String> provincias = new ArrayList<String>();
		if (inputProvincia.getSelectedItem() != null) {
			provincias.add(new StringBuilder(String.valueOf((((Provincia) inputProvincia.getSelectedItem()).getLocationId()))).toString());
		} else if (inputComunidadAutonoma.getSelectedItem() != null) {
			provincias = filtarProvinciasCarretera(((ComunidadAutonoma) inputComunidadAutonoma.getSelectedItem()).getLocationId());
		}
		carreterasList.clear();
		List<String> carreterasAux = filterController.getCarreterasList(provincias);
		// A null result leaves the road list empty, which then shows the no-roads hint.
		if (carreterasAux != null)
			carreterasList.addAll(carreterasAux);
		if (carreterasList.size() < 1) {
			// With no roads the hint shows a message. Otherwise it is set to the empty string, not
			// null, so the road field still passes a non-null hint to
			// showDropDownSelectedAutocompleteTextView.
			inputCarretera.setHint(getContext().getString(R.string.listado_trafico_no_carreteras));
		} else {
			inputCarretera.setHint("");
		}

		// The list is sorted before a new ArrayAdapter is built over it, so the dropdown is in
		// alphabetical order.
		Collections.sort(carreterasList);
		inputCarretera.setAdapter(new ArrayAdapter<String>(context, R.layout.layout_dropdown_item, carreterasList));
	}

	/**
	 * Habilita o deshabilita el filtrado de carreteras
	 * 
	 * @param enable
	 */
	public void enableFiltradoCarretera(boolean enable) {
		// mapMode is the inverse of enable; openSearchDialog and closeSearchDialog read it to
		// decide whether to show or hide the background.
		if (enable) {
			mapMode = false;
			filtroCarreteraContainer.setVisibility(View.VISIBLE);
		} else {
			mapMode = true;
			filtroCarreteraContainer.setVisibility(View.GONE);
		}
	}

	@Override
	public void onDropDownOpen(QAutoCompleteTextView autoCompleteTextView) {
	}

	@Override
	public void onDropDownClose(QAutoCompleteTextView autoCompleteTextView) {
		// A non-null hint means the dropdown was opened through the toggle button and its previous
		// text is still saved, so that text is put back before the selection is checked.
		if (autoCompleteTextView.getHint() != null) {
			autoCompleteTextView.setText(autoCompleteTextView.getHint());
			autoCompleteTextView.setHint(null);
		}
		AutoCompleteTextViewAdapter<AutoCompleteTextViewObject> adapter = (AutoCompleteTextViewAdapter) autoCompleteTextView.getAdapter();
		setSelectionIfValidEntry(autoCompleteTextView, adapter);
	}	

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
		// The keyboard is hidden as soon as collapsing starts, not when it ends.
		if (animation.equals(animationCollapseSearch)) {
			Functions.hideKeyboard(context, searchContainer);
		}
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		if (animation.equals(animationCollapseSearch)) {
			// Hiding the container only here lets the collapse animation play in full before it
			// disappears.
			searchContainer.setVisibility(GONE);
		} else if (animation.equals(animationExpandSearch)) {
			findViewById(R.id.close_search_dialog).setClickable(true);
		}
	}

	public void setFilterController(FilterController filterController) {
		// Must be called before any method that reads filterController. It builds the community
		// adapter and an unfiltered province adapter.
		this.filterController = filterController;

		adapterComunidadAutonoma = new AutoCompleteTextViewAdapter<ComunidadAutonoma>(context, R.layout.layout_dropdown_item, filterController.getComunidadesAutonomas());
		inputComunidadAutonoma.setAdapter(adapterComunidadAutonoma);
		adapterProvincia = new AutoCompleteTextViewAdapter<Provincia>(context, R.layout.layout_dropdown_item, filterController.getProvincias());
		inputProvincia.setAdapter(adapterProvincia);
	}

	public FilterController getFilterController() {
		return filterController;
	}

	/*
	 * GETTERS AND SETTERS
	 */
	public AutoCompleteTextViewObject getSelectedComunidadAutonoma() {
		// The getters return the fields' selections cast to the model types, not the visible text;
		// the texts come from the text getters below.
		return (AutoCompleteTextViewObject)inputComunidadAutonoma.getSelectedItem();
	}

	public AutoCompleteTextViewObject getSelectedProvincia() {
		return (AutoCompleteTextViewObject)inputProvincia.getSelectedItem();
	}

	public String getSelectedCarretera() {
		return (String)inputCarretera.getSelectedItem();
	}

	public void setSelectedCarretera(String carretera) {
		inputCarretera.setSelectedItemString(carretera);
	}

	public void setSelectedComunidadAutonoma(AutoCompleteTextViewObject comunidad) {
		inputComunidadAutonoma.setSelectedItem(comunidad);
	}

	public void setSelectedProvincia(AutoCompleteTextViewObject provincia) {
		inputProvincia.setSelectedItem(provincia);
	}

	public void setComunidadAutonomaText(String text) {
		inputComunidadAutonoma.setText(text);
	}

	public void setProvinciaText(String text) {
		inputProvincia.setText(text);
	}

	public String getComunidadAutonomaText() {
		return inputComunidadAutonoma.getText().toString();
	}

	public String getProvinciaText() {
		return inputProvincia.getText().toString();
	}

	/**
	 * Told when the panel opens and closes; closeSearchDialog calls onSearchDialogClosed only if
	 * the panel was visible.
	 */
	public interface SearchDialogListener {
		public void onSearchDialogOpened();
		public void onSearchDialogClosed();
	}	

	public SearchDialogListener getOnSearchDialogListener() {
		return searchDialogListener;
	}

	/**
	 * The listener may be null, in which case open and close notify nobody.
	 */
	public void setOnSearchDialogListener(SearchDialogListener onSearchDialogListener) {
		this.searchDialogListener = onSearchDialogListener;
	}
}
