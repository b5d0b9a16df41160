/*
 * Checks the voice intercom of a Protocol 0013 watch, opened from the chat row of the Device tab
 * and preloaded with two voices. touch() sends single MotionEvents to the record button and drains
 * the main looper. holdUntil() presses the button and waits on the countdown text, and recorded()
 * writes the test clip into the file the screen records to. Tests send a recording, reject short
 * and slid-off presses, and play a voice through NoticeVoiceService, which keeps a local copy.
 * They also delete a picked voice and take in a voice pushed for the current watch.
 */
package com.belnoria.xiaoxinhuan.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belnoria.xiaoxinhuan.Model.VoiceModel;
import com.belnoria.xiaoxinhuan.R;
import com.belnoria.xiaoxinhuan.activity.RecordingIntercomActivity;
import com.belnoria.xiaoxinhuan.activity_new.MainActivity;
import com.belnoria.xiaoxinhuan.messages.MessagesTestBase;
import com.belnoria.xiaoxinhuan.util.NoticeVoiceService;
import com.belnoria.xiaoxinhuan.util.ToolsClass;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Base64;

/** Voice messages with the watch (list, record and send, play, delete, pushed voice). */
public class VoiceIntercomTest extends MessagesTestBase {
    /** The seeded clip (seed.json "hello.amr"). */
    private static final byte[] CLIP = Base64.getDecoder().decode("IyFBTVIKfHx8fHx8fHx8fHx8fHx8fHx8fHw=");

    /** The seeded Protocol 0013 watch, whose Device tab has the chat row. */
    private static final String WATCH_CHAT = "358688000000044";

    /** The Device tab's chat row of the 0013 watch opens the intercom, showing its 2 voices. */
    private RecordingIntercomActivity intercom(String phone) {
        MainActivity main = homeWithWatch(phone, WATCH_CHAT);
        // The chat row becomes visible only after the watch's data loads, so clicking it earlier
        // would miss.
        waitFor("the chat row", () -> main.findViewById(R.id.WeChat_RelativeLayout).getVisibility() == View.VISIBLE);
        click(main, R.id.WeChat_RelativeLayout);
        Intent chat = nextStarted();
        assertEquals(RecordingIntercomActivity.class.getName(), chat.getComponent().getClassName());
        return shown(open(chat, RecordingIntercomActivity.class), 2);
    }

    private static RecordingIntercomActivity shown(RecordingIntercomActivity chat, int voices) {
        // Waits until the list shows exactly the given number of rows.
        waitFor(voices + " voices", () -> rows(list(chat)) == voices);
        return chat;
    }

    private static ListView list(RecordingIntercomActivity chat) {
        return ((PullToRefreshListView) chat.findViewById(R.id.pull_refresh_list)).getRefreshableView();
    }

    /**
     * Adapter rows are VoiceModel objects.
     */
    private static VoiceModel voice(RecordingIntercomActivity chat, int row) {
        return (VoiceModel) data(list(chat)).getItem(row);
    }

    private static void touch(View button, int action, float x) {
        // The event is made at (x, 5) with no meta state; a negative x lies left of the button,
        // which the cancel test uses to slide off it.
        button.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, 5, 0));
        // Drains the main looper so the button's posted work runs before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Holds the record button until the countdown shows the given seconds left. */
    private static void holdUntil(RecordingIntercomActivity chat, String left) {
        View button = chat.findViewById(R.id.LuYinBtn);
        touch(button, MotionEvent.ACTION_DOWN, 5);
        waitFor("the countdown at " + left, () -> left.equals(((TextView) chat.findViewById(R.id.LuYinTime)).getText().toString()));
    }

    /** MediaRecorder records nothing here, so the clip is written where the screen records to. */
    private static void recorded(RecordingIntercomActivity chat) throws IOException {
        // fileAudio is the screen's private target file for the recording, read by reflection.
        File clip = ReflectionHelpers.getField(chat, "fileAudio");
        // Writing the clip into that file gives the upload real bytes.
        try (FileOutputStream out = new FileOutputStream(clip)) {
            out.write(CLIP);
        }
    }

    // The list shows the watch's voices; a held and released recording is sent.
    @Test
    public void listsVoicesAndSendsARecording() throws IOException {
        RecordingIntercomActivity chat = intercom("13500000301");
        // Received voices show their length in seconds on the left side of the row.
        assertEquals("3\"", rowText(list(chat), 0, R.id.LeftLong_TextView));
        assertEquals("2\"", rowText(list(chat), 1, R.id.LeftLong_TextView));

        holdUntil(chat, "09");
        recorded(chat);
        // Waiting from "09" to "08" holds the button long enough to pass the minimum length.
        waitFor("two seconds of recording", () -> "08".equals(((TextView) chat.findViewById(R.id.LuYinTime)).getText().toString()));
        touch(chat.findViewById(R.id.LuYinBtn), MotionEvent.ACTION_UP, 5);
        waitForToast(str(R.string.Message_RecordSuccess));
        assertEquals(3, rows(list(chat)));
        // Row 2 is the voice just sent, drawn on the right-hand (own) side.
        assertEquals(View.VISIBLE, data(list(chat)).getView(2, null, list(chat)).findViewById(R.id.Right_LinearLayout).getVisibility());

        RecordingIntercomActivity again = shown(open(RecordingIntercomActivity.class), 3);
        // The reopened list, loaded from the server, holds the same voice under the same
        // IdentityID.
        assertEquals(voice(chat, 2).IdentityID, voice(again, 2).IdentityID);
        assertEquals("2\"", rowText(list(again), 2, R.id.RightLong_TextView));
    }

    // A press shorter than two seconds, or one slid off the button, sends nothing.
    @Test
    public void shortOrCancelledRecordingIsNotSent() throws IOException {
        RecordingIntercomActivity chat = intercom("13500000302");
        holdUntil(chat, "09");
        recorded(chat);
        // Released while the countdown still reads "09", the press counts as too short.
        touch(chat.findViewById(R.id.LuYinBtn), MotionEvent.ACTION_UP, 5);
        assertEquals(str(R.string.Message_SoundRecordings_Short), toast());

        holdUntil(chat, "09");
        recorded(chat);
        waitFor("two seconds of recording", () -> "08".equals(((TextView) chat.findViewById(R.id.LuYinTime)).getText().toString()));
        // Sliding to x = -20 leaves the button, which switches the hint to the cancel text.
        touch(chat.findViewById(R.id.LuYinBtn), MotionEvent.ACTION_MOVE, -20);
        assertEquals(str(R.string.Message_SoundRecordings_Cancel), ((TextView) chat.findViewById(R.id.LuYin_TextView)).getText().toString());
        // Releasing off the button sends nothing.
        touch(chat.findViewById(R.id.LuYinBtn), MotionEvent.ACTION_UP, -20);
        shown(open(RecordingIntercomActivity.class), 2);
        // The original list also still has only 2 rows.
        assertEquals(2, rows(list(chat)));
    }

    // A tap plays the clip through NoticeVoiceService, which keeps a local copy.
    @Test
    public void tapPlaysTheVoice() {
        RecordingIntercomActivity chat = intercom("13500000303");
        VoiceModel first = voice(chat, 0);
        // Cleared so that the next started service is the one the tap starts.
        shadowOf(app()).clearStartedServices();
        data(list(chat)).getView(0, null, list(chat)).findViewById(R.id.LeftVoice_ImageView).performClick();
        Intent play = shadowOf(app()).getNextStartedService();
        assertEquals(NoticeVoiceService.class.getName(), play.getComponent().getClassName());
        assertEquals("URL", play.getStringExtra("VoiceType"));
        // A voice not yet stored locally plays from the server's download URL for its file name.
        assertEquals(server.url() + "Files/Download/hello.amr", play.getStringExtra("URL"));
        // The row is marked as playing as soon as it is tapped.
        assertTrue(voice(chat, 0).IsPlay);

        // Registers a 2000 ms duration, with no preparation delay, for the voice's URL, so the
        // shadow media player can play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app(), Uri.parse(first.FileUrl)), new ShadowMediaPlayer.MediaInfo(2000, 0));
        // Runs the recorded play intent by hand.
        Robolectric.buildService(NoticeVoiceService.class, play).create().startCommand(0, 1);
        // The copy's path is built from the device id and the voice's IdentityID.
        File copy = new File(new ToolsClass().getVoiceFilePath(prefs().getInt("DeviceID", -1) + "", first.IdentityID));
        waitFor("the local copy", copy::isFile);
        // Three seconds cover the 2000 ms clip, so playback completes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitFor("the end of playing", () -> !voice(chat, 0).IsPlay);
        // The copy must hold every byte of the clip, not just exist.
        waitFor("the whole copy", () -> copy.length() == CLIP.length);

        data(list(chat)).getView(0, null, list(chat)).findViewById(R.id.LeftVoice_ImageView).performClick();
        Intent again = shadowOf(app()).getNextStartedService();
        // Once the copy exists, a second tap plays from the local file instead of the URL.
        assertEquals("LocalFile", again.getStringExtra("VoiceType"));
        assertEquals(copy.getPath(), again.getStringExtra("URL"));
    }

    // Voices picked in delete mode are deleted on the server.
    @Test
    public void deletesPickedVoices() {
        RecordingIntercomActivity chat = intercom("13500000304");
        // FileId of adapter row 1: the voice expected to survive.
        int kept = voice(chat, 1).FileId;
        click(chat, R.id.main_title_button_right);
        assertEquals(View.VISIBLE, chat.findViewById(R.id.DeleteButtomRelativeLayout).getVisibility());
        // ListView position 1 marks adapter row 0, the voice that is not kept; positions here run
        // one ahead of the adapter rows.
        list(chat).performItemClick(null, 1, 0);
        click(chat, R.id.deletebutton);
        waitFor("the deletion", () -> rows(list(chat)) == 1);
        assertEquals(kept, voice(chat, 0).FileId);

        // A fresh load from the server also shows only the kept voice.
        assertEquals(kept, voice(shown(open(RecordingIntercomActivity.class), 1), 0).FileId);
    }

    // A voice the current watch sends is pushed, fetched and added; one of another watch is not.
    @Test
    public void pushedVoiceIsAdded() {
        RecordingIntercomActivity chat = intercom("13500000305");
        // A second watch is bound, but the intercom stays on WATCH_CHAT.
        bind(WATCH_1);
        // This voice belongs to the other watch and must not reach the list.
        server.sendVoice(WATCH_1, CLIP, "2");
        int fileId = server.sendVoice(WATCH_CHAT, CLIP, "2");
        waitFor("the pushed voice", () -> rows(list(chat)) == 3);
        assertEquals(fileId, voice(chat, 2).FileId);
        // One more second of idling checks that the WATCH_1 voice never adds a fourth row later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(3, rows(list(chat)));
    }
}
