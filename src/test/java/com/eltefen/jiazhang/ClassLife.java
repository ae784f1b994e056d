package com.eltefen.jiazhang;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.eltefen.jiazhang.activity.R;
import com.eltefen.jiazhang.view.LoadMoreListView;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import schoolserver.SchoolServer;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Helpers of the class-life tests (albums, food, study, notices, week record, requests): lists as a user sees them. */
final class ClassLife {

	/** Taps a tab of the main screen and gives the screen it opens (the first tab's screen, opened on its own, is passed over). */
	static Activity tab(Activity main, int radioId) throws ClassNotFoundException {
		while (shadowOf(main).getNextStartedActivity() != null) {
		}
		main.findViewById(radioId).performClick();
		return Screens.next(main);
	}

	/** Signs in with the seed account, taps a main tab, then taps a view of that tab's screen; gives the screen that opens. */
	static Activity open(int radioId, int viewId) throws ClassNotFoundException {
		Activity tab = tab(Screens.signIn(), radioId);
		tab.findViewById(viewId).performClick();
		return Screens.next(tab);
	}

	/** The rows of a list, its footer not counted. */
	static int rows(ListView list) {
		return list.getCount() - list.getFooterViewsCount();
	}

	/** Waits until the list shows that many rows. */
	static void waitRows(ListView list, int count) {
		Screens.waitFor(() -> rows(list) == count);
	}

	/** Scrolls to a row and gives its view as shown. */
	static View row(ListView list, int position) {
		list.setSelection(position);
		Screens.waitFor(() -> list.getChildCount() > 0 && position >= list.getFirstVisiblePosition()
				&& position <= list.getLastVisiblePosition());
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** Taps a row of a list. */
	static void tapRow(ListView list, int position) {
		list.performItemClick(row(list, position), position, list.getItemIdAtPosition(position));
	}

	/** Flings a list to its end and lets it come to rest there; waits until what that loads has come. */
	static void scrollToEnd(LoadMoreListView list) {
		list.setSelection(rows(list) - 1);
		Screens.waitFor(() -> list.getLastVisiblePosition() >= rows(list) - 1);
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		View footer = list.findViewById(R.id.load_more_footer);
		Screens.waitFor(() -> footer.getVisibility() == View.GONE);
	}

	/** With the network gone, pulls a list screen to refresh and touches its list while the refresh is pending. */
	static void refreshOfflineAndTouch(Activity screen, ListView list, SchoolServer server) {
		server.stop();
		((SwipeRefreshLayout.OnRefreshListener) screen).onRefresh();
		TimelineTest.drag(list, list.getHeight() - 20, 20);
	}

	/** Waits for a toast with this text, then forgets the toasts shown so far. */
	static void toast(String text) {
		Screens.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
		ShadowToast.reset();
	}

	/** Types a comment in the open comment dialog and taps 确定. */
	static void comment(String content) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.reason_edittext)).setText(content);
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
	}

	/** A server time (milliseconds) as the screens show a date. */
	static String date(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(millis));
	}
}
