/*
 * Checks that the app's launcher entry, looked up through the package manager rather than named
 * directly, is the login screen, and that it opens with a phone field, a password field and a
 * visible login button.
 */
package com.eltefen.jiazhang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.eltefen.jiazhang.activity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

	@Test
	public void launcherOpensWithPhoneAndPasswordFields() throws Exception {
		// Asking the package manager for the launch intent tests the manifest's launcher
		// declaration, so renaming or moving the launcher activity shows up here.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.eltefen.jiazhang.activity");
		Class<?> launcher = Class.forName(launch.getComponent().getClassName());
		// setup() runs create, start and resume, so the layout is inflated before any view is
		// looked up.
		Activity activity = Robolectric.buildActivity(launcher.asSubclass(Activity.class), launch).setup().get();
		assertEquals("com.eltefen.jiazhang.activity.LoginActivity", launcher.getName());
		assertTrue(activity.findViewById(R.id.phone_edittext) instanceof EditText);
		assertTrue(activity.findViewById(R.id.pwd_edittext) instanceof EditText);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.login_button).getVisibility());
	}
}
