package com.eltefen.jiazhang;

import android.app.Activity;
import android.widget.EditText;

import com.eltefen.jiazhang.activity.LoginActivity;
import com.eltefen.jiazhang.activity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import schoolserver.SchoolServer;

/**
 * The app's start (README): starts the school server stand-in, opens the launcher screen, signs in with the
 * seed account as a user would and prints what each screen shows. Run alone, with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		SchoolServer server = SchoolServer.start();
		try {
			LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
			System.out.println("== " + login.getClass().getSimpleName() + " ==\n" + Screens.text(login));
			((EditText) login.findViewById(R.id.phone_edittext)).setText(System.getProperty("phone", "13800000001"));
			((EditText) login.findViewById(R.id.pwd_edittext)).setText(System.getProperty("password", "123456"));
			login.findViewById(R.id.login_button).performClick();
			Activity main = Screens.next(login);
			System.out.println("== " + main.getClass().getSimpleName() + " ==\n" + Screens.text(main));
			Activity tab = Screens.next(main);
			Screens.waitFor(() -> true);
			Thread.sleep(500);
			Screens.waitFor(() -> true);
			System.out.println("== " + tab.getClass().getSimpleName() + " ==\n" + Screens.text(tab));
		} finally {
			server.stop();
		}
	}
}
