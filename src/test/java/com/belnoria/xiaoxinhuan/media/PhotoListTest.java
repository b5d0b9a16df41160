/*
 * Checks the photo list of WATCH_1: the seeded photos come in three day groups inside an
 * expandable list wrapped in a pull-to-refresh view. shown() opens a new PhotoListActivity and
 * waits until its adapter reports the expected number of days. The other helpers reach the inner
 * list, its adapter and the PhotoSubGroupModel of a day. tapPhoto builds a day's grid and clicks a
 * photo the way a user would. The tests open the full-screen viewer and delete first one photo,
 * then all of them.
 */
package com.belnoria.xiaoxinhuan.media;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;

import com.belnoria.xiaoxinhuan.Model.PhotoSubGroupModel;
import com.belnoria.xiaoxinhuan.R;
import com.belnoria.xiaoxinhuan.activity.ImagePagerActivity;
import com.belnoria.xiaoxinhuan.activity.PhotoListActivity;
import com.belnoria.xiaoxinhuan.messages.MessagesTestBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;

import org.junit.Test;

/** The watch's photos grouped by day, the full-screen viewer, and deleting. */
public class PhotoListTest extends MessagesTestBase {

    /** A user with WATCH_1 opens the photos (as the drawer's function menu does) and sees its 3 days. */
    private PhotoListActivity photos(String phone) {
        homeWithWatch(phone, WATCH_1);
        return shown(3);
    }

    /**
     * Each call starts a new activity, so after a deletion it shows what the server now holds.
     */
    private static PhotoListActivity shown(int days) {
        PhotoListActivity photos = open(PhotoListActivity.class);
        waitFor(days + " days of photos", () -> groups(photos).getGroupCount() == days);
        return photos;
    }

    private static ExpandableListView days(PhotoListActivity photos) {
        return ((PullToRefreshExpandableListView) photos.findViewById(R.id.pull_refresh_expandable_list)).getRefreshableView();
    }

    private static ExpandableListAdapter groups(PhotoListActivity photos) {
        return days(photos).getExpandableListAdapter();
    }

    private static PhotoSubGroupModel day(PhotoListActivity photos, int group) {
        return (PhotoSubGroupModel) groups(photos).getGroup(group);
    }

    /** Taps a photo in the grid of one day, as the user does. */
    private static void tapPhoto(PhotoListActivity photos, int group, int photo) {
        // Each day's photos sit in the grid of child 0. That child view is built on demand, with
        // the expandable list as its parent.
        GridView grid = groups(photos).getChildView(group, 0, true, null, days(photos)).findViewById(R.id.ChildGridView);
        // The item view comes from the grid's own adapter, and both position and id are the
        // photo's index.
        grid.performItemClick(grid.getAdapter().getView(photo, null, grid), photo, photo);
        // Runs the work the click posts to the main looper before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Photos come grouped by day, newest first; a tap shows the photo full-screen.
    @Test
    public void browsesPhotosByDayAndOpensTheViewer() {
        PhotoListActivity photos = photos("13500000311");
        assertEquals(1, day(photos, 0).Items.size());
        assertEquals(1, day(photos, 2).Items.size());
        // Day 1 sorts before day 0, so the groups run newest first.
        assertTrue(day(photos, 1).Date.compareTo(day(photos, 0).Date) < 0);
        // The newest day starts expanded.
        assertTrue(days(photos).isGroupExpanded(0));
        assertEquals("pic_green.png", day(photos, 1).Items.get(0).FileName);

        tapPhoto(photos, 1, 0);
        Intent viewer = nextStarted();
        assertEquals(ImagePagerActivity.class.getName(), viewer.getComponent().getClassName());
        // The viewer gets just the tapped photo's file name as its only URL.
        assertArrayEquals(new String[]{"pic_green.png"}, viewer.getStringArrayExtra("image_urls"));
        ImagePagerActivity full = open(viewer, ImagePagerActivity.class);
        // "1/1" shows photo 1 of 1 in the pager.
        assertEquals("1/1", text(full.findViewById(android.R.id.content), R.id.Indicator_TextView));
        ViewPager pager = full.findViewById(R.id.Image_ViewPager);
        waitFor("the photo", () -> pager.getChildCount() == 1 && ((ImageView) pager.getChildAt(0)).getDrawable() != null);
        // 16 is the pixel width of the seeded green image, which proves the bitmap actually
        // decoded.
        assertEquals(16, ((BitmapDrawable) ((ImageView) pager.getChildAt(0)).getDrawable()).getBitmap().getWidth());
    }

    // In edit mode picked photos are deleted; select-all then delete leaves no photos.
    @Test
    public void deletesPickedPhotos() {
        PhotoListActivity photos = photos("13500000312");
        // The title's right button enters edit mode, where a tap marks a photo (IsDelect) instead
        // of opening the viewer.
        click(photos, R.id.main_title_textview_right);
        tapPhoto(photos, 1, 0);
        assertTrue(day(photos, 1).Items.get(0).IsDelect);
        // A second press of the same button deletes the marked photos.
        click(photos, R.id.main_title_textview_right);
        waitFor("the deletion", () -> day(photos, 1).Items.isEmpty());
        // Only the tapped day loses its photo; the other days keep theirs.
        assertEquals(1, day(photos, 0).Items.size());

        // The emptied day is gone once the list is reloaded, so 2 days remain.
        PhotoListActivity again = shown(2);
        click(again, R.id.main_title_textview_right);
        click(again, R.id.AllSelect);
        click(again, R.id.main_title_textview_right);
        waitFor("all deleted", () -> day(again, 0).Items.isEmpty() && day(again, 1).Items.isEmpty());
        open(PhotoListActivity.class);
        // With no photos left, the reopened list shows the app_State_100 toast.
        waitForToast(str(R.string.app_State_100));
    }
}
