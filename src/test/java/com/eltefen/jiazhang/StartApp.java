package com.eltefen.jiazhang;

import android.app.Activity;

import com.eltefen.jiazhang.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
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
			LoginActivity login = Screens.typeLogin(System.getProperty("phone", "13800000001"),
					System.getProperty("password", "123456"));
			System.out.println("== " + login.getClass().getSimpleName() + " ==\n" + Screens.text(login));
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
