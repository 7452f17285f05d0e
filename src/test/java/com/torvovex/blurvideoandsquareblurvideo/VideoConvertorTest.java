/*
 * Runs VideoConvertor and SavingActivity against real media. Clips are generated once with the
 * FFmpeg and ffprobe programs bundled by bytedeco, and the converter is opened on them with the
 * video's prepared callback fired by hand. Saving runs the actual conversion, and the output
 * length is then measured. Tests cover playback within the range, thumb dragging, format buttons,
 * the arguments built for a save, and the refusal and failure paths. Files are written under
 * target/.
 */
package com.torvovex.blurvideoandsquareblurvideo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import org.bytedeco.javacpp.Loader;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class VideoConvertorTest {

    /**
     * Absolute, so the expected command built from getPath() holds the same full path the
     * converter receives.
     */
    private static final File MP4 = new File("target/clip.mp4").getAbsoluteFile();
    private static final File WEBM = new File("target/clip.webm").getAbsoluteFile();

    private static String run(String program, String... args) throws Exception {
        String[] command = new String[args.length + 1];
        // Loader.load unpacks the bundled native program and returns its executable path, which
        // becomes the first argument.
        command[0] = Loader.load(program.equals("ffprobe") ? org.bytedeco.ffmpeg.ffprobe.class : org.bytedeco.ffmpeg.ffmpeg.class);
        System.arraycopy(args, 0, command, 1, args.length);
        Process process = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.INHERIT).start();
        // stdout is read fully before waitFor, so a full pipe cannot stall the process. stderr
        // passes through, and any nonzero exit fails the test.
        String out = new String(process.getInputStream().readAllBytes()).trim();
        assertEquals(0, process.waitFor());
        return out;
    }

    private static double seconds(String path) throws Exception {
        // csv=p=0 prints only the bare duration, for example 5.500000, which parses as a double.
        return Double.parseDouble(run("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", path));
    }

    /** 10 s clips with video and audio, a keyframe each second. */
    @BeforeClass
    public static void makeClips() throws Exception {
        // lavfi generates a 160x120, 25 fps test pattern and a sine tone, both 10 s long. -g 25
        // puts a keyframe every 25 frames, once a second, which bounds how far a stream-copied cut
        // can drift.
        String[] sources = {"-y", "-v", "error", "-f", "lavfi", "-i", "testsrc=duration=10:size=160x120:rate=25",
                "-f", "lavfi", "-i", "sine=duration=10", "-g", "25"};
        run("ffmpeg", concat(sources, "-c:v", "mpeg4", "-c:a", "aac", MP4.getPath()));
        run("ffmpeg", concat(sources, "-c:v", "libvpx", "-c:a", "libopus", WEBM.getPath()));
    }

    private static String[] concat(String[] head, String... tail) {
        String[] all = Arrays.copyOf(head, head.length + tail.length);
        System.arraycopy(tail, 0, all, head.length, tail.length);
        return all;
    }

    /** Opens the converter on a clip and does the device's part: a 10 s video is prepared. */
    private VideoConvertor open(File clip) {
        Intent intent = new Intent().putExtra("input_path", clip.getPath());
        VideoConvertor activity = Robolectric.buildActivity(VideoConvertor.class, intent).setup().get();
        ShadowVideoView video = shadowOf((VideoView) activity.findViewById(R.id.vedio));
        // The shadowed VideoView loads no media, so the 10000 ms duration is set and onPrepared is
        // fired by hand to run what the activity does once a video is ready.
        video.setDuration(10000);
        video.getOnPreparedListener().onPrepared(new MediaPlayer());
        return activity;
    }

    private static int drawable(ImageView view) {
        // The resource id the view's drawable was created from, used to tell the play and pause
        // icons apart.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private static String text(VideoConvertor activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void preparedVideoPlaysAndThePlayButtonAndUpdaterPauseAtTheRightThumb() {
        VideoConvertor activity = open(MP4);
        VideoView video = activity.findViewById(R.id.vedio);
        ImageView play = activity.findViewById(R.id.playy);
        assertTrue(video.isPlaying());
        assertEquals(R.drawable.ic_pause, drawable(play));
        assertEquals(".mp4", text(activity, R.id.format));
        // The range starts as the whole clip, 0 to 10000 ms.
        assertEquals(0, activity.rangeSeekBar.getLeftProgress());
        assertEquals(10000, activity.rangeSeekBar.getRightProgress());

        play.performClick();
        assertFalse(video.isPlaying());
        assertEquals(R.drawable.ic_pllay, drawable(play));
        activity.rangeSeekBar.setLeftProgress(2000);
        // Pressing play after moving the left thumb restarts from 2000 ms, not from where playback
        // paused.
        play.performClick();
        assertTrue(video.isPlaying());
        assertEquals(2000, video.getCurrentPosition());
        assertEquals(R.drawable.ic_pause, drawable(play));

        video.seekTo(10000);
        // Reaching the right thumb and letting 300 ms of main-looper time pass lets the periodic
        // updater pause playback.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertFalse(video.isPlaying());
        assertEquals(R.drawable.ic_pllay, drawable(play));

        play.performClick();
        // Completion also leaves the play icon shown.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        assertEquals(R.drawable.ic_pllay, drawable(play));
    }

    /**
     * Uses the bar's own radius inset, so a fraction maps linearly onto the value: 0.3 on a 10000
     * ms bar gives about 3000.
     */
    private static void touch(VideoSliceSeekBarH bar, int action, float fraction) {
        float radius = 10 * bar.getResources().getDisplayMetrics().density;
        float x = radius + fraction * (bar.getWidth() - 2 * radius);
        bar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, bar.getHeight() / 2f, 0));
    }

    @Test
    public void draggingTheLeftThumbSeeksAndTheRightThumbDoesNot() {
        VideoConvertor activity = open(MP4);
        VideoSliceSeekBarH bar = activity.rangeSeekBar;
        VideoView video = activity.findViewById(R.id.vedio);
        touch(bar, MotionEvent.ACTION_DOWN, 0);
        touch(bar, MotionEvent.ACTION_MOVE, .3f);
        touch(bar, MotionEvent.ACTION_UP, .3f);
        assertEquals(1, bar.getSelectedThumb());
        // A tolerance of 50 ms covers rounding between pixels and values.
        assertEquals(3000, bar.getLeftProgress(), 50);
        assertEquals(3000, video.getCurrentPosition(), 50);
        assertEquals("00:03", text(activity, R.id.tvProgress));
        assertEquals("00:10", text(activity, R.id.tvDuration));

        // 0.9 lies nearer the right thumb at 10000 than the left at 3000, so the right one is
        // picked; the move to 0.1 then stops at the left thumb's value.
        touch(bar, MotionEvent.ACTION_DOWN, .9f);
        touch(bar, MotionEvent.ACTION_MOVE, .1f); // stops at the left thumb
        assertEquals(2, bar.getSelectedThumb());
        assertEquals(bar.getLeftProgress(), bar.getRightProgress());
        // Moving the right thumb leaves playback where the left drag put it.
        assertEquals(3000, video.getCurrentPosition(), 50);
    }

    @Test
    public void aFormatButtonIsHighlightedAndShown() {
        VideoConvertor activity = open(MP4);
        activity.findViewById(R.id.type6).performClick();
        int[] ids = {R.id.type1, R.id.type2, R.id.type3, R.id.type4, R.id.type5, R.id.type6, R.id.type7, R.id.type8, R.id.type9};
        // Only the chosen button gets the highlighted background; the other eight keep the plain
        // one.
        for (int id : ids) {
            assertEquals(id == R.id.type6 ? R.drawable.backgroundbutton : R.drawable.backgroundbutton2,
                    shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId());
        }
        assertEquals(".mkv", text(activity, R.id.format));
    }

    /**
     * Sets the range directly, picks a format and presses save. Returns the started intent, or
     * null when save started nothing.
     */
    private Intent save(VideoConvertor activity, int typeId, long left, long right) {
        activity.rangeSeekBar.setLeftProgress(left);
        activity.rangeSeekBar.setRightProgress(right);
        activity.findViewById(typeId).performClick();
        activity.findViewById(R.id.save).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Runs SavingActivity as started and returns its two lines once FFmpeg is done. */
    private String saving(Intent intent) throws Exception {
        SavingActivity activity = Robolectric.buildActivity(SavingActivity.class, intent).setup().get();
        TextView status = activity.findViewById(R.id.status);
        // Polls up to 600 times at 100 ms, about a minute, while the status still starts with
        // "Converting". It idles the main looper each time so the callbacks posted to it run.
        for (int i = 0; i < 600 && status.getText().toString().startsWith("Converting"); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ((TextView) activity.findViewById(R.id.progress)).getText() + " " + status.getText();
    }

    @Test
    public void savingAnMp3CutsTheRangeAndShowsTheSavedFile() throws Exception {
        Intent intent = save(open(MP4), R.id.type1, 2000, 7500);
        assertEquals(SavingActivity.class.getName(), intent.getComponent().getClassName());
        String output = intent.getStringExtra("output");
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Video Converter");
        assertTrue(output.matches(folder.getPath() + "/output\\d+\\.mp3"));
        // The start of 2000 ms is written 00:02.000, and the length 7500 − 2000 = 5500 ms is
        // written 00:05.500. mp3 drops the video and re-encodes the audio at 44.1 kHz stereo,
        // 256k.
        assertArrayEquals(new String[]{"-y", "-ss", "00:02.000", "-i", MP4.getPath(), "-t", "00:05.500", "-vn",
                "-ar", "44100", "-ac", "2", "-b:a", "256k", "-f", "mp3", output}, intent.getStringArrayExtra("cmd"));
        // The range length in ms, which SavingActivity divides progress by.
        assertEquals(5500, intent.getLongExtra("total", 0));

        assertEquals("100% Saved to " + output, saving(intent));
        assertEquals(5.5, seconds(output), 0.1);
    }

    @Test
    public void otherFormatsAreStreamCopiedWithMillisecondTimes() throws Exception {
        Intent intent = save(open(MP4), R.id.type6, 2050, 7500);
        String output = intent.getStringExtra("output");
        // 2050 ms is written 00:02.050, and 7500 − 2050 = 5450 ms is written 00:05.450. Other
        // formats copy both streams without re-encoding.
        assertArrayEquals(new String[]{"-y", "-ss", "00:02.050", "-i", MP4.getPath(), "-t", "00:05.450",
                "-acodec", "copy", "-vcodec", "copy", output}, intent.getStringArrayExtra("cmd"));
        assertEquals("100% Saved to " + output, saving(intent));
        assertTrue(output.endsWith(".mkv"));
        // Stream copy cuts at keyframes, one per second here, so a tolerance of 1 s is allowed.
        assertEquals(5.5, seconds(output), 1);
    }

    @Test
    public void theInputsOwnFormatIsRefusedAndAnUnlistedOneIsNot() {
        VideoConvertor activity = open(MP4);
        // Choosing the input's own format, type3 for this .mp4, starts nothing and shows a toast.
        assertNull(save(activity, R.id.type3, 0, 10000));
        assertEquals("Select Convert type", ShadowToast.getTextOfLatestToast());

        Intent intent = save(open(WEBM), R.id.type1, 0, 10000);
        assertEquals(SavingActivity.class.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void aFailedConversionIsShown() throws Exception {
        // A missing input still starts SavingActivity; FFmpeg then fails and the failure line is
        // shown.
        Intent intent = save(open(new File("target/gone.mp4")), R.id.type1, 0, 10000);
        assertTrue(saving(intent).endsWith("Conversion failed"));
    }
}
