/*
 * Shows the popupnewupdate layout, and when its update view is clicked, opens a market details URI
 * for the package name from the intent extra, then finishes.
 */
package com.google.update;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.zalremex.studio.camera.R;

public class PopupNewUpdate extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.popupnewupdate);
		// Read once at creation; if the extra is absent, string concatenation puts the word null
		// into the URI.
		final String new_package_name = getIntent().getStringExtra(
				"new_package_name");
		findViewById(R.id.update).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri
								.parse("market://details?id="
										+ new_package_name)));
						finish();
					}
				});
	}
}
