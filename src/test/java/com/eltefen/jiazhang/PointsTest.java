/*
 * Drives the daily sign-in and points screens with Robolectric against the server that ServerTest
 * provides, starting each test from a signed-in personal centre. signInScreen opens the sign-in
 * screen and waits until both of its adapters are set, because the screen fills them later.
 * signedDays and rows then read what each adapter would draw by calling getView for every
 * position, so they see all rows and not only the laid-out ones. The tests check the seeded
 * streak, that a second tap on the same day adds nothing, and that a new sign-in heads the ledger
 * with its running balance.
 */
package com.eltefen.jiazhang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.eltefen.jiazhang.activity.JiFenActivity;
import com.eltefen.jiazhang.activity.JifenGunZeActivity;
import com.eltefen.jiazhang.activity.PersonalActivity;
import com.eltefen.jiazhang.activity.R;
import com.eltefen.jiazhang.activity.SignInActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Daily sign-in and the points ledger, reached from the personal centre. */
@RunWith(RobolectricTestRunner.class)
public class PointsTest extends ServerTest {

	/** Taps 签到 in the personal centre and waits for the day grid and the rules. */
	private static SignInActivity signInScreen(PersonalActivity personal) throws Exception {
		personal.findViewById(R.id.signin_button).performClick();
		// Screens.next returns the activity that the click started; the cast fails if the button
		// opens any other screen.
		SignInActivity signIn = (SignInActivity) Screens.next(personal);
		// Both adapters must be set before reading, because signedDays and rows call
		// getAdapter().getCount() and would throw on a null adapter.
		Screens.waitFor(() -> ((AdapterView<?>) signIn.findViewById(R.id.signin_gridview)).getAdapter() != null
				&& ((ListView) signIn.findViewById(R.id.signin_listview)).getAdapter() != null);
		return signIn;
	}

	/** The days of the grid drawn as signed. */
	private static int signedDays(Activity signIn) {
		AdapterView<?> grid = (AdapterView<?>) signIn.findViewById(R.id.signin_gridview);
		int signed = 0;
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// Passing null as convertView makes the adapter inflate a fresh cell for each
			// position, so every day of the grid is counted, including days off screen.
			View cell = grid.getAdapter().getView(i, null, grid).findViewById(R.id.item_layout);
			// A day counts as signed only when its item_layout background was created from
			// signin_yes; any other drawable counts as unsigned.
			if (shadowOf(cell.getBackground()).getCreatedFromResId() == R.drawable.signin_yes) {
				signed++;
			}
		}
		return signed;
	}

	/** The texts of a list's rows, each row's texts joined by "|". */
	private static String rows(ListView list) {
		// The result holds one line per row, with each TextView's text followed by "|"; for
		// example, two rows of a number and a rule give "1|rule|\n2|rule|\n".
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			collect(list.getAdapter().getView(i, null, list), out);
			out.append('\n');
		}
		return out.toString();
	}

	/**
	 * Appends the texts in depth-first child order. Views that are neither TextViews nor
	 * ViewGroups, such as images, add nothing.
	 */
	private static void collect(View view, StringBuilder out) {
		if (view instanceof TextView) {
			out.append(((TextView) view).getText()).append('|');
		} else if (view instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
				collect(((android.view.ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	@Test
	public void gridMarksTheConsecutiveDaysSignedAndListsTheRules() throws Exception {
		SignInActivity signIn = signInScreen(PersonalTest.personal("13800000001"));
		// The grid has six cells, the same number of days as the streak rule in the list below.
		assertEquals(6, ((AdapterView<?>) signIn.findViewById(R.id.signin_gridview)).getAdapter().getCount());
		assertEquals(2, signedDays(signIn)); // the seed account's newest sign-in is its second day running
		assertEquals("1|每日签到 +5 积分|\n2|连续签到6天 +20 积分|\n", rows((ListView) signIn.findViewById(R.id.signin_listview)));
	}

	@Test
	public void signingInMarksOneMoreDayOnlyOnceADay() throws Exception {
		SignInActivity signIn = signInScreen(PersonalTest.personal("13800000002"));
		// The second seeded account starts with no day signed.
		assertEquals(0, signedDays(signIn));

		signIn.findViewById(R.id.signin_head_imageview).performClick();
		Screens.waitFor(() -> "恭喜您, 签到成功 !".equals(ShadowToast.getTextOfLatestToast()));
		// The toast and the redrawn grid arrive separately, so the test waits for each in turn.
		Screens.waitFor(() -> signedDays(signIn) == 1);

		signIn.findViewById(R.id.signin_head_imageview).performClick();
		// equals compares the whole string, including its leading space, so the text must match
		// exactly.
		Screens.waitFor(() -> " 今天您已经签到了 !".equals(ShadowToast.getTextOfLatestToast()));
		// Checked right after the toast: the refused tap leaves the count at one.
		assertEquals(1, signedDays(signIn));
	}

	@Test
	public void ledgerShowsNewestFirstWithTheTotalAndTheRules() throws Exception {
		PersonalActivity personal = PersonalTest.personal("13800000001");
		SignInActivity signIn = signInScreen(personal);
		signIn.findViewById(R.id.signin_head_imageview).performClick();
		Screens.waitFor(() -> "恭喜您, 签到成功 !".equals(ShadowToast.getTextOfLatestToast()));

		ListView menu = (ListView) personal.findViewById(R.id.personal_listview1);
		// Position 2 of the personal menu is 我的积分; performItemClick needs a row view, which is
		// built here with getView.
		menu.performItemClick(menu.getAdapter().getView(2, null, menu), 2, 2); // 我的积分
		JiFenActivity points = (JiFenActivity) Screens.next(personal);
		ListView ledger = (ListView) points.findViewById(R.id.jfmx_listview);
		Screens.waitFor(() -> ledger.getAdapter() != null);
		// 15 is three sign-ins of +5 each: the seeded account's two and the one just made.
		assertEquals("15", ((TextView) points.findViewById(R.id.all_score_textview)).getText().toString());
		// The ledger shows its time as month-day followed by hours and minutes, so today's row is
		// matched against the device's current date in the same pattern.
		String today = new SimpleDateFormat("MM-dd").format(new Date());
		String[] rows = new String[ledger.getAdapter().getCount()];
		for (int i = 0; i < rows.length; i++) {
			View row = ledger.getAdapter().getView(i, null, ledger);
			rows[i] = "";
			for (int id : new int[] { R.id.reason_textview, R.id.time_textview, R.id.score_textview, R.id.current_score_textview }) {
				rows[i] += ((TextView) row.findViewById(id)).getText() + "|";
			}
		}
		assertEquals(3, rows.length);
		// Newest first: row 0 is today's sign-in. The last column is the balance after each entry,
		// so the balances fall 15, 10, 5 going down the rows.
		assertTrue(rows[0], rows[0].matches("每日签到\\|" + today + " \\d\\d:\\d\\d\\|\\+ 5\\|15\\|"));
		// The previous sign-in carries the seed data's date, and either of two adjacent days is
		// accepted.
		assertTrue(rows[1], rows[1].matches("每日签到\\|03-1[78] \\d\\d:\\d\\d\\|\\+ 5\\|10\\|"));
		// The oldest row is checked only by its amount and the balance of 5 that it started.
		assertTrue(rows[2], rows[2].endsWith("|+ 5|5|"));

		points.findViewById(R.id.optionlayout).performClick(); // 规则
		JifenGunZeActivity rules = (JifenGunZeActivity) Screens.next(points);
		ListView ruleList = (ListView) rules.findViewById(R.id.signin_listview);
		Screens.waitFor(() -> ruleList.getAdapter() != null);
		// The rules screen reuses the signin_listview id and lists the same two rules as the
		// sign-in screen.
		assertEquals("1|每日签到 +5 积分|\n2|连续签到6天 +20 积分|\n", rows(ruleList));
	}
}
