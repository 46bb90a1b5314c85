/*
 * Holds the splash screen open until two things have both happened: a fixed delay has passed, and
 * the province data has been parsed. `close()` starts a 2000 ms timer whose handler sets
 * `splashTimeElapsed`, while `parseProvincias()` clears `parseando`. Whichever of the two happens
 * last opens `MainActivity` and finishes the splash activity. The handler holds the controller
 * through a weak reference, so a pending message does not keep the controller reachable.
 */
package es.welmelio.dgt.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import es.welmelio.dgt.MainActivity;
import es.welmelio.dgt.util.FunctionsDGT;

import java.lang.ref.WeakReference;

import welmelio.proyect.zero.controller.ActivityController;

public class SplashController extends ActivityController
{
    /**
     * Only `parseProvincias()` clears this flag, so the other parse calls do not affect when the
     * main screen opens.
     */
    boolean  parseando = true;
    boolean splashTimeElapsed = false;
    HandlerCloseSplash handlerCloseSplash = new HandlerCloseSplash(this);

    public SplashController(Activity context)
    {
        super(context);
    }

    public void close()
    {
        // The message code 0 is never read by `handleMessage`; only the delay matters.
        handlerCloseSplash.sendEmptyMessageDelayed(0, 2000);
    }

    public void startMain()
    {
        Intent i = new Intent(getContext(), MainActivity.class);
        // `FLAG_ACTIVITY_CLEAR_TOP` reuses an existing `MainActivity` in the task and closes the
        // activities above it, rather than stacking a new copy.
        i.setFlags(i.FLAG_ACTIVITY_CLEAR_TOP);
        getContext().startActivity(i);
        getActivity().finish();
    }

    public void parseComunidadesAutonomas()
    {
        FunctionsDGT.getComunidadesAutonomas(getContext());
    }

    public void parseProvincias()
    {
        FunctionsDGT.getProvincias(getContext());
        parseando = false;
        // If the 2000 ms timer already fired, it skipped `startMain()` because parsing was still
        // running, so it is started here.
        if(splashTimeElapsed)
            startMain();
    }

    public void parseCaracterIncidencias()
    {
        FunctionsDGT.getCaracterIncidencia(getContext());
    }

    public void parseCategoriaIncidencia()
    {
        FunctionsDGT.getCategoriaIncidencia(getContext());
    }

    public void parseSentidoIncidencia()
    {
        FunctionsDGT.getSentidoIncidencia(getContext());
    }

    public void parseSingularidadIncidencia()
    {
        FunctionsDGT.getSingularidadIncidencia(getContext());
    }

    public void parseSucesoIncidencia()
    {
        FunctionsDGT.getSucesoIncidencia(getContext());
    }

    public void parseTipoIncidencia()
    {
        FunctionsDGT.getTipoIncidencia(getContext());
    }

    public void parseVialidadesIncidencia()
    {
        FunctionsDGT.getVialidadesIncidencia(getContext());
    }

    public void parseFiltrosIncidencias()
    {
        FunctionsDGT.getFiltrosIncidencias(getContext());
    }

    static class HandlerCloseSplash extends Handler
    {
        private final WeakReference<SplashController> mController;

        HandlerCloseSplash(SplashController controller)
        {
            mController = new WeakReference<>(controller);
        }

        @Override
        public void handleMessage(Message msg)
        {
            // Returns null once the controller has been garbage collected, and then nothing
            // happens.
            SplashController controller = mController.get();
            if(controller != null)
                controller.splashTimeElapsed = true;
            // Requires parsing to be done and the activity not to be finishing; otherwise
            // `parseProvincias()` starts main later.
            if(controller != null && !controller.parseando && !controller.isFinishing())
                controller.startMain();
        }
    }
}
