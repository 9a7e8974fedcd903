/*
 * Shows the login layout and, when its button is tapped, starts SubActivity with an empty explicit
 * Intent. This screen is not finished, so it stays on the back stack beneath the new one.
 */
package de.ralnoro.name1.test;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

/**
 * Login screen: its button opens SubActivity. Logout and the reminder notification come back here.
 */
public class MainActivity extends Activity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before findViewById, or the lookup of btnlogin finds nothing.
		setContentView(R.layout.activity_main);
		
		Button login = findViewById(R.id.btnlogin);
		login.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(MainActivity.this, SubActivity.class);
				startActivity(intent);
			}

		});
	}
}
