package stubs;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.norleria.xxcongressonazionalesieog.R;
import com.norleria.xxcongressonazionalesieog.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

/**
 * The start command: Robolectric stands in for the device. It starts the stand-in server, then the
 * app from its launcher intent (OBapp, MainActivity through onCreate, onStart, onResume), runs the
 * services MainActivity starts, lets the entrance animations and the network replies run, prints
 * what the home screen shows and stops.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        StandInServer.start(Integer.parseInt(System.getProperty("http.proxyPort")));
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launcher).setup();
        final MainActivity activity = controller.get();
        Device.runStartedServices();
        final TextView temperature = (TextView) activity.findViewById(R.id.txt_temp);
        Device.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return temperature.getText().length() > 0;
            }
        }, 20000);

        RecyclerView functions = (RecyclerView) activity.findViewById(R.id.recyclerview);
        System.out.println("=== Home screen ===");
        for (int i = 0; i < functions.getChildCount(); i++) {
            System.out.println("  " + ((TextView) functions.getChildAt(i).findViewById(R.id.txt_rec_adapter_list_splashscreen)).getText());
        }
        System.out.println("  buttons: " + (activity.findViewById(R.id.txt_program).getVisibility() == View.VISIBLE ? "PROGRAMMA, INFO" : "(hidden)"));
        System.out.println("  meteo Firenze: " + temperature.getText());
        controller.pause().stop().destroy();
    }
}
