// The start command's host part: runs the app under Robolectric against the school server stand-in.
package schoolserver;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of the start command (StartApp runs it; its name keeps it out of `mvn test`):
 * starts the school server stand-in, launches the app's launcher activity as a device would, lets
 * time pass (the splash waits 3 s) and the server's replies arrive, follows each activity that
 * the app starts, and prints the last screen: its activity class and visible texts.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAppRun {

    @Test
    public void launch() throws Exception {
        SchoolServer.start();
        // The host creates the manifest's content providers; Robolectric leaves that to the caller.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.seldavio.parents.com.squareup.picasso");
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("no launcher activity in the manifest", intent);
        Activity activity = null;
        for (int count = 0; intent != null && count < 10; count++) {
            System.out.println("Started: " + intent.getComponent().getClassName());
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(type, intent).setup().get();
            intent = null;
            for (int step = 0; step < 40 && intent == null; step++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
                Thread.sleep(25);
                intent = shadowOf(app).getNextStartedActivity();
                if (intent != null && intent.getComponent() == null) {
                    // For the system (a permission dialog, a link): the host shows it; nobody answers here.
                    System.out.println("System request: " + intent.getAction());
                    intent = null;
                }
            }
        }
        System.out.println("Screen: " + activity.getClass().getName() + " \"" + activity.getTitle() + "\"");
        print(activity.getWindow().getDecorView());
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("  Toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (text.getText().length() > 0) {
                System.out.println("  " + text.getText());
            } else if (text instanceof EditText && text.getHint() != null) {
                System.out.println("  [" + text.getHint() + "]");
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
