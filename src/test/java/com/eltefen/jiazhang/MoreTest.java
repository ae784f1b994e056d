/*
 * Before each test, opens 更多 from the personal centre through the AccountTest helpers, then taps
 * rows of its function list. Row 0 empties the "info" preferences. Row 1 asks the server for the
 * newest version and answers with a toast or an update dialog, depending on the installed
 * versionName. Row 2 opens the about screen.
 */
package com.eltefen.jiazhang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.widget.TextView;

import com.eltefen.jiazhang.activity.AboutActivity;
import com.eltefen.jiazhang.activity.FunctionActivity;
import com.eltefen.jiazhang.activity.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** 个人中心 > 更多 (FunctionActivity): 清空缓存, 版本更新, 关于. */
@RunWith(RobolectricTestRunner.class)
public class MoreTest extends ServerTest {

	private Activity more;

	@Before
	public void openMore() throws Exception {
		// Row 1 of the third personal list is the one that opens FunctionActivity; the instanceof
		// check stops every test at setup if that mapping changes.
		more = AccountTest.tap(AccountTest.personal(), R.id.personal_listview3, 1);
		assertTrue(more instanceof FunctionActivity);
	}

	@Test
	public void clearCacheEmptiesTheInfoPreferences() throws Exception {
		// commit() writes synchronously, so both keys are stored before the row is tapped.
		more.getSharedPreferences("info", Context.MODE_PRIVATE).edit().putString("Token", "t1")
				.putString("users_map_content", "{}").commit();
		tapRow(0);
		assertEquals("缓存信息清理完成", ShadowToast.getTextOfLatestToast());
		assertTrue(more.getSharedPreferences("info", Context.MODE_PRIVATE).getAll().isEmpty());
	}

	@Test
	public void versionCheckSaysCurrentWhenTheServersNewestIsInstalled() {
		tapRow(1);
		Screens.waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("该版本已是最新版本", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void versionCheckOffersTheUpdateWhenAnOlderVersionIsInstalled() {
		// Lowering the installed versionName through the package manager shadow, below the
		// server's 1.0, makes the check find a newer version.
		shadowOf(more.getPackageManager()).getInternalMutablePackageInfo(more.getPackageName()).versionName = "0.9";
		tapRow(1);
		// The ProgressDialog shown while the request runs is itself an AlertDialog, so the wait
		// skips it and stops only at the result dialog.
		Screens.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("版本更新", shadowOf(dialog).getTitle().toString());
		assertEquals("检测到新版本1.0，请及时更新！", shadowOf(dialog).getMessage().toString());
	}

	@Test
	public void aboutShowsTheVersionName() throws Exception {
		Activity about = AccountTest.tap(more, R.id.function_listview, 2);
		assertTrue(about instanceof AboutActivity);
		// The about screen shows the same versionName, 1.0, that the version check treats as
		// current.
		assertEquals("1.0", ((TextView) about.findViewById(R.id.version_name_textview)).getText().toString());
	}

	private void tapRow(int position) {
		android.widget.ListView list = more.findViewById(R.id.function_listview);
		// getView builds the row for the click, and the position is passed again as the item id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}
}
