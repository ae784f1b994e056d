/*
 * Drives the login screen through the Screens helpers. Where a test needs a SchoolServer it starts
 * one and stops it in finally, so a failed assertion does not leave it running into later tests.
 * The tests cover a successful sign-in that stores the parent JSON in preferences and lands on the
 * tab screen, field errors for empty input, the server's own error text for a wrong password, and
 * the network error when no server runs.
 */
package com.eltefen.jiazhang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.widget.EditText;

import com.eltefen.jiazhang.activity.BabyListActivity;
import com.eltefen.jiazhang.activity.LoginActivity;
import com.eltefen.jiazhang.activity.MainTabActivity;
import com.eltefen.jiazhang.activity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import schoolserver.SchoolServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@Test
	public void seedAccountSignsInAndKeepsTheParentMap() throws Exception {
		SchoolServer server = SchoolServer.start();
		try {
			Activity main = Screens.signIn();
			assertTrue(main instanceof MainTabActivity);
			// The parent record is read from the "parent.xml" preferences under key parentJson;
			// the empty default makes the contains check fail instead of throwing if nothing was
			// saved.
			String parentJson = main.getSharedPreferences("parent.xml", Context.MODE_PRIVATE).getString("parentJson", "");
			assertTrue(parentJson.contains("\"student_id\":\"301\""));
			assertEquals("201", ((MainTabActivity) main).getLoginParent().get("user_id"));
			// The tab screen starts one activity as it opens: the first call gives the baby list,
			// and the null from the second call shows that nothing else was started.
			assertEquals(BabyListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
			assertNull(shadowOf(main).getNextStartedActivity());
		} finally {
			server.stop();
		}
	}

	@Test
	public void emptyPhoneOrPasswordMarksItsField() {
		LoginActivity login = Screens.typeLogin("", "123456");
		assertNotNull(((EditText) login.findViewById(R.id.phone_edittext)).getError());
		// A fresh login screen is typed into here, so with the phone filled only the password
		// field is marked.
		login = Screens.typeLogin("13800000001", "");
		assertNull(((EditText) login.findViewById(R.id.phone_edittext)).getError());
		assertNotNull(((EditText) login.findViewById(R.id.pwd_edittext)).getError());
	}

	@Test
	public void wrongPasswordShowsTheServersError() throws Exception {
		SchoolServer server = SchoolServer.start();
		try {
			Screens.typeLogin("13800000001", "wrong");
			Screens.waitFor(() -> ShadowToast.getLatestToast() != null);
			assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		} finally {
			server.stop();
		}
	}

	@Test
	public void noServerShowsTheNetworkError() {
		Screens.typeLogin("13800000001", "123456");
		Screens.waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("网络连接错误,请检查网络", ShadowToast.getTextOfLatestToast());
	}
}
