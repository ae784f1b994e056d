package com.eltefen.jiazhang;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltefen.jiazhang.activity.LoginActivity;
import com.eltefen.jiazhang.activity.R;

import org.robolectric.Robolectric;

import java.util.function.BooleanSupplier;

/** Test helpers: waits for the app's background requests, and reads a screen as a user sees it. */
public class Screens {

	/** Runs the main looper until the condition holds (the app's requests answer on other threads). */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Types the phone and password on the login screen and taps 登录, as a user would; gives the login screen. */
	public static LoginActivity typeLogin(String phone, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// the screen first loads the saved child's photo: let it come, so that no load outlives the test
		ImageView head = login.findViewById(R.id.head_imageview);
		if (login.getSharedPreferences("parent.xml", 0).getString("parentJson", "").contains("\"headimg\":\"")) {
			waitFor(() -> shadowOf(head.getDrawable()).getCreatedFromResId() != R.drawable.head_imageview);
		}
		((EditText) login.findViewById(R.id.phone_edittext)).setText(phone);
		((EditText) login.findViewById(R.id.pwd_edittext)).setText(password);
		login.findViewById(R.id.login_button).performClick();
		return login;
	}

	/** Signs in with the seed account and gives the main tab screen that opens. */
	public static Activity signIn() throws ClassNotFoundException {
		return next(typeLogin("13800000001", "123456"));
	}

	/** Opens the screen that the given one starts next, as the system would. */
	public static Activity next(Activity from) throws ClassNotFoundException {
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** The texts of the shown views of a screen, one a line, with a hint where a field is empty. */
	public static String text(Activity activity) {
		StringBuilder out = new StringBuilder();
		collect(activity.getWindow().getDecorView(), out);
		return out.toString();
	}

	private static void collect(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView textView = (TextView) view;
			CharSequence shown = textView.getText().length() > 0 ? textView.getText() : textView.getHint();
			if (textView.getTransformationMethod() instanceof PasswordTransformationMethod && textView.getText().length() > 0) {
				shown = "•".repeat(shown.length());
			}
			if (shown != null && shown.length() > 0) {
				out.append(view.getClass().getSimpleName()).append(": ").append(shown).append('\n');
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}
}
