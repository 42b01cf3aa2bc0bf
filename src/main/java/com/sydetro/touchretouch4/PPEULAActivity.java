/*
 * Shows either the privacy policy or the EULA, chosen by the "text_to_display" intent extra, with
 * spans wrapped in <b> tags passed to a helper for bold rendering. Tapping the header view leaves
 * the screen through the inherited back handling.
 */
package com.sydetro.touchretouch4;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sydetro.photoeditor.utils.Device;

public class PPEULAActivity extends TR4ActivityBase implements View.OnClickListener {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ppeula);
		Bundle extra = getIntent().getExtras();

		if (extra != null) {
			// getInt returns 0 when the key is absent, so extras without it show the privacy
			// policy. Any value other than 0 or 1 leaves the layout's default title and message.
			int text = extra.getInt("text_to_display");
			switch (text) {
				case 0:
					String ppText = getResources().getString(R.string.ch_policy_pp_text);
					TextView voPP = (TextView) findViewById(R.id.message);
					CharSequence view = Device.getStringWithBoldParts(ppText, "<b>(.+?)</b>", "<b>", "</b>");
					voPP.setText(view);
					((TextView)findViewById(R.id.title)).setText(getResources().getString(R.string.ch_policy_pp_title));
				break;
				case 1:
					String eulaText = getResources().getString(R.string.ch_policy_eula_text);
					TextView voEULA = (TextView) findViewById(R.id.message);
					view = Device.getStringWithBoldParts(eulaText, "<b>(.+?)</b>", "<b>", "</b>");
					voEULA.setText(view);
					((TextView)findViewById(R.id.title)).setText(getResources().getString(R.string.ch_policy_eula_title));
				break;
			}
		}
		
		findViewById(R.id.viewHeader).setOnClickListener(this);

		// Bar colours are only applied on Android P (API 28) and later.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			Device.setStatusBarColor(this, R.color.black);
			Device.setNavigationBarColor(this, R.color.dark_jungle_green);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.viewHeader) {
			super.onBackPressed();
		}
	}
}
