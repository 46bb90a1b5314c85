package welmelio.proyect.zero;

import android.app.Activity;
import android.os.Bundle;

/**
 * Entry activity; it only shows the main layout.
 */
public class ZeroMain extends Activity {
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.proyect_zero_main);


    }
}
