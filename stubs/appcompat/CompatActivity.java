package appcompat;

import android.app.Activity;

/** Stand-in for AndroidX's AppCompatActivity: the platform's Activity. */
public class CompatActivity extends Activity {
}
