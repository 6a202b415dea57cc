// Stand-in for the open-source licences screen (com.google.android.gms:play-services-oss-licenses),
// a Google service no registry serves: the plugin that gathers the licence texts is not part of this
// build, so the screen says so.
package com.google.android.gms.oss.licenses;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public final class OssLicensesMenuActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        int padding = Math.round(16 * getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding, padding, padding);
        text.setText("No licence information is bundled with this build.");
        setContentView(text);
    }
}
