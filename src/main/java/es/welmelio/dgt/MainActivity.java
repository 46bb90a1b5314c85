package es.welmelio.dgt;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import es.welmelio.dgt.controller.MainController;
import es.welmelio.dgt.util.FunctionsDGT;

import welmelio.proyect.zero.memory.Storage;
import welmelio.proyect.zero.util.Functions;

/**
 * Activity que muestra las opciones del menu principal de la aplicación: Ir a mi ruta, visualizar el mapa de
 * tráfico y acceder a la información sobre la aplicación.
 */

public class MainActivity extends DGTAbstractActivity {

    /** Controlador de la pantalla */
    MainController controller;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        controller = new MainController(activity);
        // Se vacían los datos almacenados de cada fuente
        Storage.getInstance().setObject("http://infocar.dgt.es/obras_Acontecimiento.json", null);
        Storage.getInstance().setObject("http://infocar.dgt.es/resto_Acontecimiento.json", null);
        Storage.getInstance().setObject("http://infocar.dgt.es/radares.json", null);
        Storage.getInstance().setObject("http://infocar.dgt.es/camaras.json", null);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Checked on every resume, not only on first creation.
        getAbstractController().showAyuda(new Intent(context, MainActivityHelp.class));
    }
    

    /**
     * Inicia un activity para que el usuario introduzca una localización y/o una carretera para listar todas las
     * incidencias de la misma.
     */
    public void startMiRuta(View view) {
        controller.startChooseRuta();
    }

    /**
     * Inicia un mapa con todas las capas de tráfico disponibles para su visualización al usuario y el botón para
     * filtrar el mapa por localización y/o carretera.
     */
    public void startMapaTrafico(View view) {
        // Without a connection the map is not started; a dialog offers the settings listener
        // instead.
        if(Functions.checkInternetConnection(context)) {
            controller.startMapaTrafico();
        }
        else {
            FunctionsDGT.dialogActivarInternet(dialog, context,
                    getAbstractController().getAjustesInternetClickListener(), null);
        }
    }


    /**
     * Inicia un activity con información respecto a la aplicación.
     */
    public void info(View view) {
        controller.startInfo();
    }
}
