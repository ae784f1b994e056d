/*
 * Walks the photo flow of posting a note with Robolectric: real image files on the device, the
 * photo wall, the 随手记 screen with its photo grid and tags, the previews, and the upload to the
 * test server. MyApplication's static maps are reset before each test, and
 * PhotoMainActivity.imagePathList is the static list of chosen paths that the tests read after
 * each change. photos writes files with staggered modification times, so the wall's newest-first
 * order matches the returned list. wall, tickAndFinish and choose follow the screens in the order
 * the app opens them, and pickTag hands the tag screen's result back to the 随手记 screen itself.
 */
package com.eltefen.jiazhang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.eltefen.jiazhang.activity.BabyListActivity;
import com.eltefen.jiazhang.activity.MainTabActivity;
import com.eltefen.jiazhang.activity.PhotoImageViewPagerActivity;
import com.eltefen.jiazhang.activity.PhotoMainActivity;
import com.eltefen.jiazhang.activity.PhotoMainImageViewPagerActivity;
import com.eltefen.jiazhang.activity.PhotoWallActivity;
import com.eltefen.jiazhang.activity.R;
import com.eltefen.jiazhang.activity.TagActivity;
import com.eltefen.jiazhang.photoUpload.utils.MyApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/** Posting a note with photos: the photo wall, the 随手记 screen (photos, editor, tags) and the upload. */
@RunWith(RobolectricTestRunner.class)
public class PostNoteTest extends ServerTest {

	@Before
	public void clearChoice() {
		MyApplication.cleanAllMap(); // the choice is kept in static maps, which outlive a test
	}

	/** Puts n small photos into the device's DCIM folder, the first the newest; gives their paths. */
	static List<String> photos(int n) throws Exception {
		// The photos go into DCIM/Camera. mkdirs creates the folder first because writing into a
		// missing folder fails.
		File camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
		camera.mkdirs();
		List<String> paths = new ArrayList<String>();
		long now = System.currentTimeMillis();
		for (int i = 0; i < n; i++) {
			BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
			// One pixel at (i, i) is changed so that no two files are identical; the image is 40
			// by 30, so setRGB throws for i of 30 or more, which limits n to 30.
			image.setRGB(i, i, 0xFF8800);
			// Even indexes are written as JPEG and odd ones as PNG, giving IMG_0.jpg, IMG_1.png,
			// and so on, so both formats are on the wall.
			File file = new File(camera, "IMG_" + i + (i % 2 == 0 ? ".jpg" : ".png"));
			ImageIO.write(image, i % 2 == 0 ? "jpg" : "png", file);
			// Each file is dated i minutes before now, so IMG_0 is the newest and a newest-first
			// listing follows the order of the returned paths.
			file.setLastModified(now - i * 60000L);
			paths.add(file.getAbsolutePath());
		}
		return paths;
	}

	/** Signs in and taps the camera button of the main tabs; gives the photo wall that opens. */
	static PhotoWallActivity wall() throws Exception {
		Activity main = Screens.signIn();
		// This consumes the timeline that the main tabs start first, so the next Screens.next call
		// returns the wall.
		Screens.next(main); // the timeline, the first tab
		main.findViewById(R.id.main_tab_camera_radio).performClick();
		PhotoWallActivity wall = (PhotoWallActivity) Screens.next(main);
		// Running the main looper's pending work lays out the grid's children before box reads
		// them with getChildAt.
		shadowOf(Looper.getMainLooper()).idle();
		return wall;
	}

	static CheckBox box(Activity wall, int i) {
		// getChildAt counts only laid-out children, so i must be a cell that is on screen, or this
		// throws a NullPointerException.
		return (CheckBox) ((GridView) wall.findViewById(R.id.photo_wall_gridview)).getChildAt(i).findViewById(R.id.photo_wall_item_cb);
	}

	/** Ticks these photos of the wall and taps 完成; gives the intent for the 随手记 screen. */
	static Intent tickAndFinish(Activity wall, int... photos) {
		for (int i : photos) {
			box(wall, i).performClick();
		}
		wall.findViewById(R.id.optionlayout).performClick();
		// 完成 must finish the wall. The intent it started is taken rather than launched, so a
		// caller can open a new 随手记 screen with it or deliver it to one already open.
		assertTrue(wall.isFinishing());
		return shadowOf(wall).getNextStartedActivity();
	}

	/** Ticks these photos of the wall and taps 完成; gives the 随手记 screen that opens. */
	static ActivityController<PhotoMainActivity> choose(Activity wall, int... photos) {
		// setup runs the screen through create, start and resume, and the idle call lets the grid
		// lay out its cells.
		ActivityController<PhotoMainActivity> main = Robolectric.buildActivity(PhotoMainActivity.class,
				tickAndFinish(wall, photos)).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	static GridView cells(Activity main) {
		return (GridView) main.findViewById(R.id.photo_main_gridview);
	}

	/** Taps 添加标签, waits for the tags and taps the named one; gives the tag screen. */
	static Activity pickTag(Activity main, String name) throws Exception {
		main.findViewById(R.id.addtag_layout).performClick();
		// peek leaves the intent in the queue for Screens.next and keeps it so it can be passed
		// back to receiveResult below.
		Intent toTags = shadowOf(main).peekNextStartedActivity();
		Activity tags = Screens.next(main);
		assertEquals(TagActivity.class, tags.getClass());
		ListView list = (ListView) tags.findViewById(R.id.tag_listview);
		Screens.waitFor(() -> list.getChildCount() > 0);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// setSelection scrolls row i into view and idle lays it out, so subtracting the first
			// visible position from i finds its child view.
			list.setSelection(i);
			shadowOf(Looper.getMainLooper()).idle();
			View row = list.getChildAt(i - list.getFirstVisiblePosition());
			if (name.equals(((TextView) row.findViewById(R.id.tag_textview)).getText().toString())) {
				// Only the first row with the name is tapped; if no row matches, nothing is tapped
				// and the tag screen stays open.
				list.performItemClick(row, i, i);
				break;
			}
		}
		// When the tag screen finishes, its result code and intent are passed to main explicitly
		// with receiveResult. A refused pick leaves the screen open, and then nothing is
		// delivered.
		if (tags.isFinishing()) {
			shadowOf(main).receiveResult(toTags, shadowOf(tags).getResultCode(), shadowOf(tags).getResultIntent());
		}
		return tags;
	}

	static String shownTags(Activity main) {
		StringBuilder shown = new StringBuilder();
		// Three fixed slots, each a layout and its text; a slot's text is counted only while its
		// layout is visible.
		int[][] tags = { { R.id.tag_layout1, R.id.tag_textview1 }, { R.id.tag_layout2, R.id.tag_textview2 },
				{ R.id.tag_layout3, R.id.tag_textview3 } };
		for (int[] tag : tags) {
			if (main.findViewById(tag[0]).getVisibility() == View.VISIBLE) {
				shown.append(((TextView) main.findViewById(tag[1])).getText()).append(' ');
			}
		}
		// trim drops the trailing space, so two visible slots give "吃饭 游戏" and none gives an empty
		// string.
		return shown.toString().trim();
	}

	@Test
	public void wallListsDevicePhotosSelectsUpToNineAndPreviews() throws Exception {
		List<String> paths = photos(10);
		PhotoWallActivity wall = wall();
		GridView grid = (GridView) wall.findViewById(R.id.photo_wall_gridview);
		assertEquals(10, grid.getAdapter().getCount());
		assertEquals(paths.get(0), grid.getAdapter().getItem(0));
		View photo = grid.getChildAt(0).findViewById(R.id.photo_wall_item_photo);
		// The cell is expected to be 110dp tall, converted to pixels with the screen density and
		// rounded, and exactly one grid column wide.
		assertEquals(Math.round(110 * wall.getResources().getDisplayMetrics().density), photo.getHeight());
		assertEquals(grid.getColumnWidth(), photo.getWidth());
		for (int i = 0; i < 9; i++) {
			box(wall, i).performClick();
			assertTrue(box(wall, i).isChecked());
		}
		// The tenth tick is refused with a toast and leaves its box unchecked.
		box(wall, 9).performClick();
		assertEquals("最多只能选择9张图片", ShadowToast.getTextOfLatestToast());
		assertFalse(box(wall, 9).isChecked());

		// Tapping photo 3 opens the preview at the same index, with that photo already ticked.
		grid.performItemClick(grid.getChildAt(3), 3, 3);
		Activity preview = Screens.next(wall);
		assertEquals(PhotoImageViewPagerActivity.class, preview.getClass());
		shadowOf(Looper.getMainLooper()).idle();
		ViewPager pager = (ViewPager) preview.findViewById(R.id.main_pager);
		assertEquals(3, pager.getCurrentItem());
		// Each page's image view carries the path it shows as its tag; the test waits because the
		// image is set after the pager appears.
		Screens.waitFor(() -> paths.get(3).equals(pager.getChildAt(0).findViewById(R.id.image_view_item).getTag()));
		assertTrue(((CheckBox) preview.findViewById(R.id.xuanze)).isChecked());

		// Finishing with no extra ticks carries over the nine photos ticked above, in the wall's
		// newest-first order.
		ActivityController<PhotoMainActivity> main = choose(wall);
		assertEquals(paths.subList(0, 9), PhotoMainActivity.imagePathList);
		assertEquals(9, cells(main.get()).getAdapter().getCount()); // nine photos, no room for the add cell
	}

	@Test
	public void previewThatFailsToOpenTriesOnceMoreOnly() {
		// handed no photos; a screen that finishes in onCreate is not shown
		Activity first = Robolectric.buildActivity(PhotoImageViewPagerActivity.class).create().get();
		// The screen that fails to open starts one more copy of itself, and that second copy
		// finishes without starting anything, so the retry happens only once.
		Intent again = shadowOf(first).getNextStartedActivity();
		Activity second = Robolectric.buildActivity(PhotoImageViewPagerActivity.class, again).create().get();
		assertTrue(second.isFinishing());
		assertNull(shadowOf(second).getNextStartedActivity());
	}

	@Test
	public void chosenPhotosShowWithAnAddCellAndAreDeletedAndEdited() throws Exception {
		List<String> paths = photos(3);
		PhotoMainActivity main = choose(wall(), 0, 1).get();
		GridView cells = cells(main);
		// Two chosen photos plus the add cell.
		assertEquals(3, cells.getChildCount());
		View add = cells.getChildAt(2);
		assertEquals(R.drawable.add_picture,
				shadowOf(((ImageView) add.findViewById(R.id.main_gridView_item_photo)).getDrawable()).getCreatedFromResId());
		assertEquals(View.GONE, add.findViewById(R.id.main_gridView_item_delete).getVisibility());
		cells.getAdapter().getView(0, add, cells); // the grid hands the add cell on to a photo
		// The adapter must set the delete button visible again when it reuses the add cell's view
		// for a photo, not only hide it for the add cell.
		assertEquals(View.VISIBLE, add.findViewById(R.id.main_gridView_item_delete).getVisibility());

		cells.getChildAt(0).findViewById(R.id.main_gridView_item_delete).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Deleting the first photo leaves only the second path in the static list.
		assertEquals(paths.subList(1, 2), PhotoMainActivity.imagePathList);
		assertEquals(2, cells(main).getChildCount());

		cells(main).performItemClick(cells(main).getChildAt(0), 0, 0); // the TuSDK editor stand-in
		shadowOf(Looper.getMainLooper()).idle();
		// Editing replaces the photo's path with that of a new file, and the cell's tag follows
		// the new path.
		String edited = PhotoMainActivity.imagePathList.get(0);
		assertNotEquals(paths.get(1), edited);
		assertTrue(new File(edited).isFile());
		assertEquals(edited, cells(main).getChildAt(0).findViewById(R.id.main_gridView_item_photo).getTag());

		// After the edit, cell 1 is the add cell, and tapping it reopens the wall.
		cells(main).performItemClick(cells(main).getChildAt(1), 1, 1);
		assertEquals(PhotoWallActivity.class, Screens.next(main).getClass());
	}

	@Test
	public void tagsArePickedOnceAndThreeShowEachRemovable() throws Exception {
		PhotoMainActivity main = choose(wall()).get();
		pickTag(main, "吃饭");
		assertEquals("吃饭", shownTags(main));
		// Picking a chosen tag again is refused with a toast, and the tag screen stays open, so no
		// second copy is shown.
		Activity again = pickTag(main, "吃饭");
		assertEquals("该标签已选择", ShadowToast.getTextOfLatestToast());
		assertFalse(again.isFinishing());
		pickTag(main, "睡觉");
		pickTag(main, "游戏");
		assertEquals("吃饭 睡觉 游戏", shownTags(main));

		// shownTags reads the visible slots in order, so hiding slot 2 leaves the first and the
		// third.
		main.findViewById(R.id.tag_delete_imageview2).performClick();
		assertEquals("吃饭 游戏", shownTags(main));
		main.findViewById(R.id.tag_delete_imageview1).performClick();
		assertEquals("游戏", shownTags(main));
	}

	@Test
	public void publishUploadsThePhotosAndTheNoteComesFirstInTheTimeline() throws Exception {
		photos(2);
		ActivityController<PhotoMainActivity> controller = choose(wall());
		PhotoMainActivity main = controller.get();
		main.findViewById(R.id.optionlayout).performClick();
		// Publishing with no photos is refused before any upload.
		assertEquals("请选择图片", ShadowToast.getTextOfLatestToast());

		// With no photos chosen, the add cell is at position 0.
		cells(main).performItemClick(cells(main).getChildAt(0), 0, 0); // the add cell
		Activity wall = Screens.next(main);
		// newIntent delivers the wall's intent to the 随手记 screen already open, so that screen, not
		// a new one, receives the photos.
		controller.newIntent(tickAndFinish(wall, 0, 1)); // 完成 goes back to the open 随手记 screen
		shadowOf(Looper.getMainLooper()).idle();
		// The two photos plus the add cell.
		assertEquals(3, cells(main).getChildCount());

		((EditText) main.findViewById(R.id.photo_content_edittext)).setText("第一次去动物园");
		pickTag(main, "游戏");
		main.findViewById(R.id.optionlayout).performClick();
		// Waits until the upload reports success before taking the main tabs that it starts.
		Screens.waitFor(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
		Activity tabs = Screens.next(main);
		assertEquals(MainTabActivity.class, tabs.getClass());

		// The main tabs open the timeline as their first tab.
		BabyListActivity timeline = (BabyListActivity) Screens.next(tabs);
		Screens.waitFor(() -> TimelineTest.count(timeline) > 0);
		// The note just posted is read from row 1 of the timeline.
		View first = NoteTest.row(timeline, 1);
		assertEquals("第一次去动物园", NoteTest.text(first, R.id.content_textview));
		assertEquals("游戏", NoteTest.text(first, R.id.tag_textview));
		assertEquals(2, ((GridView) first.findViewById(R.id.photo_gridview)).getAdapter().getCount());
		// The stored note is looked up by its content; its url field holds the uploaded files
		// separated by commas.
		Map<String, Object> note = server.find("notes", "content", "第一次去动物园");
		String[] uploaded = note.get("url").toString().split(",");
		assertEquals(2, uploaded.length);
		assertTrue(uploaded[0].endsWith(".jpg") && uploaded[1].endsWith(".jpg")); // compressed JPEG copies, the PNG too
		// The picked tag is stored by its id, which is 3 for 游戏 in the server's data.
		assertEquals("3", note.get("tag_id"));
	}

	@Test
	public void previewDeletesAChosenPhoto() throws Exception {
		List<String> paths = photos(2);
		PhotoMainActivity main = choose(wall(), 0, 1).get();
		// The preview is opened directly with a copy of the chosen paths and a start position,
		// passed as the extras imagePathList and position.
		Intent intent = new Intent(main, PhotoMainImageViewPagerActivity.class)
				.putExtra("imagePathList", new ArrayList<String>(PhotoMainActivity.imagePathList)).putExtra("position", 0);
		Activity preview = Robolectric.buildActivity(PhotoMainImageViewPagerActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		ViewPager pager = (ViewPager) preview.findViewById(R.id.main_pager);
		assertEquals(2, pager.getAdapter().getCount());

		// Deleting in the preview shrinks the pager and removes the path from the static list,
		// which the 随手记 grid then shows.
		preview.findViewById(R.id.delete).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, pager.getAdapter().getCount());
		assertEquals(paths.subList(1, 2), PhotoMainActivity.imagePathList);
		// The grid now holds the photo that is left and the add cell.
		assertEquals(2, cells(main).getChildCount()); // the photo left and the add cell
	}
}
