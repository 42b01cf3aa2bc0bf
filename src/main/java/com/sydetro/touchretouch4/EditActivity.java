/*
 * Passes an opened or shared image on to the app's main screen. It takes a Uri from the launching
 * Intent, resends it as an ACTION_SEND Intent to the class that getMainActivity returns, and
 * finishes at once without showing any UI.
 */
package com.sydetro.touchretouch4;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

public class EditActivity extends AppCompatActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shareToMain();
        finish();
    }

    private void shareToMain() {
        Intent intent = getIntent();
        Uri uri = intent.getData();
        // EXTRA_STREAM is read only when the Intent has no data Uri; uri can still end up null,
        // and it is then forwarded as null.
        if (uri == null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                uri = (Uri) extras.get(Intent.EXTRA_STREAM);
            }
        }

        Intent newIntent = new Intent(this, getMainActivity());
        newIntent.setAction(Intent.ACTION_SEND);
        newIntent.putExtra(Intent.EXTRA_STREAM, uri);
        // Copying the ClipData together with FLAG_GRANT_READ_URI_PERMISSION passes read access to
        // the shared content on to the started activity.
        newIntent.setClipData(intent.getClipData());
        newIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(newIntent);
    }

    protected Class getMainActivity() {
        return MainActivity.class;
    }
}
