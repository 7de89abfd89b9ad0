// Stand-in for the AppC Cloud SDK's web activity: it shows one word on a solid background, so the screen is visibly open.
package net.app_c.cloud.sdk;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class AppCWebActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView word = new TextView(this);
        word.setText("AppC");
        word.setTextColor(Color.WHITE);
        word.setBackgroundColor(Color.rgb(0x1a, 0x4b, 0x8c));
        word.setGravity(Gravity.CENTER);
        setContentView(word);
    }
}
