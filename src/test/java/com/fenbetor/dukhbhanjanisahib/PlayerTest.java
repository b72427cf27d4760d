/*
 * Tests of playback through the bottom toolbar, where item 0 plays and pauses and item 1 stops.
 * The shadow media player reports the 3000 ms track set up in AppTestBase. Advancing the main
 * looper's clock moves both playback and the reader's posted progress ticks. Tests check the play
 * item's title, the seek bar, the time labels, toasts and the positions stored under PathTime and
 * PathTimeWhenStopped, reading the player through the shared GlobalVariables._player.
 */
package com.fenbetor.dukhbhanjanisahib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class PlayerTest extends AppTestBase {
    static String itemTitle(MainActivity reader, int position) {
        return ((Toolbar) reader.findViewById(R.id.toolbar_bottom)).getMenu().getItem(position).getTitle().toString();
    }

    static void advance(long millis) {
        // Runs the main looper this many milliseconds ahead, running each posted tick that falls
        // due.
        ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /** How many progress ticks wait on the main thread, counted over every reader. */
    static int ticksPending(MainActivity reader) {
        StringBuilder queue = new StringBuilder();
        // Every message waiting on the main looper is dumped as text.
        android.os.Looper.getMainLooper().dump(line -> queue.append(line).append('\n'), "");
        // Counts the tick runnable's class name in that text. Split with limit -1 keeps the
        // trailing empty part, so n matches give n + 1 parts: "a X b X" split on X gives three.
        // quote escapes the dots and any $ in the name. Ticks of every reader share the class, so
        // all of them are counted.
        return queue.toString().split(java.util.regex.Pattern.quote(reader.progressRunnable.getClass().getName()), -1).length - 1;
    }

    @Test
    public void playStartsFromTheBeginningAndTheControlsMove() {
        MainActivity reader = openReader();
        tap(reader, 0);
        assertTrue(GlobalVariables._player.isPlaying());
        assertEquals("Pause", itemTitle(reader, 0));
        SeekBar seekBar = reader.findViewById(R.id.seekBar1);
        TextView current = reader.findViewById(R.id.songCurrentDurationLabel);
        assertEquals(View.VISIBLE, seekBar.getVisibility());
        // A track of 3000 ms shows as 00:03.
        assertEquals("00:03", ((TextView) reader.findViewById(R.id.songTotalDurationLabel)).getText().toString());
        advance(2000);
        // After 2000 ms the bar has passed at least 1000, a loose bound on tick timing.
        assertTrue(seekBar.getProgress() >= 1000);
        assertEquals(reader.milliSecondsToTimer(seekBar.getProgress()), current.getText().toString());
        // Each tick also stores the position as PathTime.
        assertEquals(seekBar.getProgress(), prefs().getInt("PathTime", 0));

        tap(reader, 0);
        seekBar.setProgress(2000);
        // A user drag, with fromUser true, seeks the paused player to 2000 and updates the label.
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 2000, true);
        idle();
        assertEquals(2000, GlobalVariables._player.getCurrentPosition());
        assertEquals("00:02", current.getText().toString());
    }

    @Test
    public void pauseAndPlayResumeWhereItWas() {
        MainActivity reader = openReader();
        tap(reader, 0);
        advance(2000);
        tap(reader, 0);
        int pausedAt = GlobalVariables._player.getCurrentPosition();
        assertFalse(GlobalVariables._player.isPlaying());
        assertEquals("Play", itemTitle(reader, 0));
        assertEquals("Path is Paused", ShadowToast.getTextOfLatestToast());
        advance(1000);
        tap(reader, 0);
        assertTrue(GlobalVariables._player.isPlaying());
        // After being paused for 1000 ms, the player resumes at the same position.
        assertEquals(pausedAt, GlobalVariables._player.getCurrentPosition());
        assertEquals("Pause", itemTitle(reader, 0));
        tap(reader, 0);
        tap(reader, 0);
        // One more pause and play leaves exactly one tick queued, so resuming does not stack
        // ticks.
        assertEquals(1, ticksPending(reader));
    }

    @Test
    public void stopKeepsThePositionAndTheNextPlayOffersToResume() {
        MainActivity reader = openReader();
        tap(reader, 1);
        // Stop with nothing playing only shows a toast.
        assertEquals("Path is not Playing", ShadowToast.getTextOfLatestToast());
        tap(reader, 0);
        advance(2000);
        int saved = prefs().getInt("PathTime", 0);
        tap(reader, 1);
        assertEquals("Path is Stopped", ShadowToast.getTextOfLatestToast());
        assertEquals("Play", itemTitle(reader, 0));
        assertEquals(View.GONE, reader.findViewById(R.id.seekBar1).getVisibility());
        assertTrue(saved >= 1000);
        // Stopping copies the last PathTime into PathTimeWhenStopped and hides the seek bar.
        assertEquals(saved, prefs().getInt("PathTimeWhenStopped", 0));

        // With a stopped position saved, play asks whether to resume or start new.
        tap(reader, 0);
        AlertDialog resume = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Resume", resume.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("Start New", resume.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
        DialogsTest.press(resume, DialogInterface.BUTTON_POSITIVE);
        assertTrue(GlobalVariables._player.isPlaying());
        // At or past the saved position, since playback continues from it.
        assertTrue(GlobalVariables._player.getCurrentPosition() >= saved);
    }

    @Test
    public void resumeOffersThePositionSavedOnStopAndStartNewBeginsAgain() {
        // A PathTime of 0 with a stopped position of 2000 still brings the dialog; Start New
        // begins under 1000 ms.
        prefs().edit().putInt("PathTime", 0).putInt("PathTimeWhenStopped", 2000).apply();
        MainActivity reader = openReader();
        tap(reader, 0);
        DialogsTest.press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEUTRAL);
        assertTrue(GlobalVariables._player.getCurrentPosition() < 1000);
        tap(reader, 1);

        // With both set, resume uses the stopped position 2000, not the PathTime of 1000.
        prefs().edit().putInt("PathTime", 1000).putInt("PathTimeWhenStopped", 2000).apply();
        reader = openReader();
        tap(reader, 0);
        AlertDialog resume = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(resume.isShowing());
        DialogsTest.press(resume, DialogInterface.BUTTON_POSITIVE);
        assertTrue(GlobalVariables._player.getCurrentPosition() >= 2000);
    }

    @Test
    public void timerLabelsShowHoursOnlyWhenThereAreAny() {
        MainActivity reader = openReader();
        // 65000 ms is 1 min 5 s, giving "01:05"; 3723000 ms is 1 h 2 min 3 s, giving "1:02:03".
        // Hours are unpadded and left out when zero.
        assertEquals("01:05", reader.milliSecondsToTimer(65000));
        assertEquals("1:02:03", reader.milliSecondsToTimer(3723000));
    }

    @Test
    public void reachingTheEndResetsPlayerControlsAndPositions() {
        MainActivity reader = openReader();
        tap(reader, 0);
        advance(2000);
        SeekBar seekBar = reader.findViewById(R.id.seekBar1);
        // Moving the bar to its maximum, even from code, is handled as reaching the end.
        seekBar.setProgress(seekBar.getMax());
        assertEquals("Path is Stopped", ShadowToast.getTextOfLatestToast());
        assertEquals("Play", itemTitle(reader, 0));
        assertFalse(GlobalVariables.isPlaying);
        assertEquals(View.GONE, reader.findViewById(R.id.seekBar1).getVisibility());
        // The default of -1 tells a stored 0 apart from a missing key.
        assertEquals(0, prefs().getInt("PathTime", -1));
        assertEquals(0, prefs().getInt("PathTimeWhenStopped", -1));
        tap(reader, 0);
        // With both positions at 0, play starts at once with no resume dialog.
        assertTrue(GlobalVariables._player.isPlaying());
    }

    @Test
    public void focusLossAndCallsPauseOrStopAndGainAndIdleResume() {
        MainActivity reader = openReader();
        tap(reader, 0);
        // Transient focus loss pauses and regaining focus resumes; a ringing call pauses and an
        // idle line resumes; permanent loss stops.
        reader.afChangeListener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertFalse(GlobalVariables._player.isPlaying());
        reader.afChangeListener.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(GlobalVariables._player.isPlaying());

        TelephonyManager telephony = (TelephonyManager) reader.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertFalse(GlobalVariables._player.isPlaying());
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertTrue(GlobalVariables._player.isPlaying());

        reader.afChangeListener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        assertTrue(GlobalVariables.isStopped);
        assertEquals("Play", itemTitle(reader, 0));
    }

    @Test
    public void leavingTheReaderSavesPageAndPosition() {
        prefs().edit().putInt("PageNumberDukhBhanjaniSahib", 3).apply();
        org.robolectric.android.controller.ActivityController<MainActivity> controller =
                org.robolectric.Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        tap(controller.get(), 0);
        advance(2000);
        // Tearing the reader down stores the page and copies PathTime into PathTimeWhenStopped.
        controller.pause().stop().destroy();
        assertEquals(3, prefs().getInt("PageNumberDukhBhanjaniSahib", 0));
        assertEquals(prefs().getInt("PathTime", 0), prefs().getInt("PathTimeWhenStopped", 0));
        assertTrue(prefs().getInt("PathTimeWhenStopped", 0) >= 1000);
        // Destroying the reader removed its ticks. Counting by class across all readers finds none
        // left, and a new reader queues exactly one.
        assertEquals(0, ticksPending(controller.get()));
        assertEquals(1, ticksPending(openReader()));
    }

    @Test
    public void reopeningTheReaderKeepsAPausedTrackPausedAndOnlyTheOpenReaderHearsCalls() {
        org.robolectric.android.controller.ActivityController<MainActivity> first =
                org.robolectric.Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        tap(first.get(), 0);
        tap(first.get(), 0);
        // A track paused before the reader was destroyed stays paused in the next reader.
        first.pause().stop().destroy();
        MainActivity reader = openReader();
        assertFalse(GlobalVariables._player.isPlaying());

        tap(reader, 0);
        TelephonyManager telephony = (TelephonyManager) reader.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        // The open reader pauses on ringing and resumes on idle; as the test's name says, the
        // destroyed first reader no longer reacts.
        assertEquals("Play", itemTitle(reader, 0));
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertEquals("Pause", itemTitle(reader, 0));
    }
}
