/*
 * Lets the user pick a time range of one video, choose one of nine target extensions, and pass an
 * FFmpeg command for that range to SavingActivity. The input path arrives as the "input_path"
 * extra and plays in the VideoView. Once the video is prepared, the range bar spans the whole
 * length in milliseconds and the input's own extension is looked up in formats. The nine buttons
 * only move selectedIndex and highlight themselves. The save card reads both thumbs and
 * selectedIndex only when tapped, so no command exists before that. A progressUpdater runnable,
 * reposted every 300 ms only while the video plays, moves the bar's play marker and pauses
 * playback at the right thumb.
 */
package com.torvovex.blurvideoandsquareblurvideo;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.google.android.gms.ads.AdView;

import com.google.android.exoplayer2.util.Util;

import java.io.File;
import java.util.Formatter;
import java.util.Locale;

/**
 * Acts as its own SeekBarChangeListener for the range bar, so thumb drags arrive in
 * onSeekBarValueChanged. The fields below are shared by the click listeners, the VideoView
 * callbacks and the posted progressUpdater.
 */
public class VideoConvertor extends AppCompatActivity
        implements VideoSliceSeekBarH.SeekBarChangeListener {

    private VideoView videoView;
    /**
     * Parent of the video view. onVideoPrepared reads its size as the space to fit the video into,
     * then replaces its layout params with the fitted size.
     */
    private RelativeLayout videoContainer;
    private ImageView playButton;
    /**
     * The nine format buttons. Button N stands for formats[N - 1]. Its selectTypeN handler gives
     * it the backgroundbutton drawable and gives the other eight backgroundbutton2.
     */
    Button type1Button, type2Button, type3Button, type4Button, type5Button,
            type6Button, type7Button, type8Button, type9Button;
    CardView saveCard;
    private TextView progressText, durationText, formatText;

    /**
     * Output extensions in button order. selectedIndex - 1 and originalFormatIndex are both
     * compared as indexes into this array, so reordering it changes which button picks which
     * extension and which input counts as already in that format.
     */
    String[] formats = {".mp3", ".3gp", ".mp4", ".avi", ".mov", ".mkv", ".m2ts", ".mts", ".ts"};
    /**
     * One-based choice from the buttons. startConversion subtracts one to index formats, so the
     * default 1 means .mp3 until another button is pressed.
     */
    private int selectedIndex = 1;

    /**
     * Video length in milliseconds from VideoView.getDuration. It is set on prepare and becomes
     * the bar's maximum and the starting right thumb.
     */
    private long duration;
    private String inputPath;
    private StringBuilder formatBuilder;
    private Formatter formatter;
    VideoSliceSeekBarH rangeSeekBar;
    /**
     * Index in formats of the input's own extension. startConversion refuses to save when the
     * chosen index equals it.
     */
    private int originalFormatIndex = -1;
    /**
     * Rebuilt on every save with the current time in milliseconds in its name, so saves made in
     * different milliseconds get different file names.
     */
    private File outputFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_convertor);

        formatBuilder = new StringBuilder();
        // One Formatter over formatBuilder, using the device locale, is created once and passed
        // with it to every Util.getStringForTime call.
        formatter = new Formatter(formatBuilder, Locale.getDefault());

        videoView = findViewById(R.id.vedio);
        videoContainer = findViewById(R.id.videoview_addaudio_parentLayout);
        playButton = findViewById(R.id.playy);
        saveCard = findViewById(R.id.save);
        type1Button = findViewById(R.id.type1);
        type2Button = findViewById(R.id.type2);
        type3Button = findViewById(R.id.type3);
        type4Button = findViewById(R.id.type4);
        type5Button = findViewById(R.id.type5);
        type6Button = findViewById(R.id.type6);
        type7Button = findViewById(R.id.type7);
        type8Button = findViewById(R.id.type8);
        type9Button = findViewById(R.id.type9);

        AdView adView = findViewById(R.id.adView);
        // The banner is hidden when no connected network is reported, but loadAd is still called
        // with SplashActivity's shared request either way.
        adView.setVisibility(isNetworkAvailable() ? View.VISIBLE : View.GONE);
        adView.loadAd(SplashActivity.adRequest);

        progressText = findViewById(R.id.tvProgress);
        durationText = findViewById(R.id.tvDuration);
        rangeSeekBar = findViewById(R.id.tmbProgress);
        formatText = findViewById(R.id.format);

        inputPath = getIntent().getStringExtra("input_path");
        try {
            // setVideoPath starts an asynchronous load that reports back through onVideoPrepared.
            // Passing null as the media controller leaves playback to playButton and the range
            // bar.
            videoView.setVideoPath(inputPath);
            videoView.setMediaController(null);
            videoView.requestFocus();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Converted files go to a "Video Converter" folder under the public DCIM directory. It is
        // created before any save so the path given to FFmpeg has an existing parent.
        File outputDir = new File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                "Video Converter");
        if (!outputDir.exists()) {
            outputDir.mkdirs();
        }

        // --- Save button ---
        saveCard.setOnClickListener(v -> startConversion(outputDir, v));

        // Preparation triggers autoplay, layout fitting and the range setup. Every thumb drag is
        // reported to this activity.
        videoView.setOnPreparedListener(this::onVideoPrepared);
        rangeSeekBar.setSeekBarChangeListener(this);

        //Reset play button when video completes
        videoView.setOnCompletionListener(mp -> playButton.setImageResource(R.drawable.ic_pllay));

        //Play/Pause toggle click
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same steps as togglePlayback; keep the two in step, since progressUpdater stops
                // at the right thumb through togglePlayback while the button uses this copy.
                if (videoView.isPlaying()) {
                    videoView.pause();
                    // Pausing unblocks and redraws the slice. The posted updater then runs once,
                    // finds nothing playing, and does not repost itself.
                    rangeSeekBar.setSliceBlocked(false);
                    rangeSeekBar.refreshSlice();

                    videoView.postDelayed(progressUpdater, 300);
                    playButton.setImageResource(R.drawable.ic_pllay);

                } else {
                    // Start playback from the left thumb
                    long startPosition = rangeSeekBar.getLeftProgress();
                    // Playback always restarts at the left thumb, not where it paused. The long
                    // position is cast to the int that seekTo takes.
                    videoView.seekTo((int) startPosition);
                    videoView.start();

                    videoView.postDelayed(progressUpdater, 300);
                    // The marker jumps to the left thumb at once, before the first 300 ms tick
                    // updates it from the real playback position.
                    rangeSeekBar.setPlayingProgress(rangeSeekBar.getLeftProgress());
                    playButton.setImageResource(R.drawable.ic_pause);

                }
            }
        });

        type1Button.setOnClickListener(this::selectType1);
        type2Button.setOnClickListener(this::selectType2);
        type3Button.setOnClickListener(this::selectType3);
        type4Button.setOnClickListener(this::selectType4);
        type5Button.setOnClickListener(this::selectType5);
        type6Button.setOnClickListener(this::selectType6);
        type7Button.setOnClickListener(this::selectType7);
        type8Button.setOnClickListener(this::selectType8);
        type9Button.setOnClickListener(this::selectType9);
    }

    @Override
    protected void onRestart() {
        // When this activity is restarted after being stopped, such as on coming back from
        // SavingActivity, it closes itself instead of showing again.
        super.onRestart();
        finish();
    }

    private boolean isNetworkAvailable() {
        // Looks only at the active network, through the NetworkInfo API. Returns false when no
        // network is active or the active one is not connected.
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Builds the FFmpeg trim &amp; convert command and hands it to SavingActivity
     */
    private void startConversion(File outputDir, View v) {
        // Trim duration
        long startTime = rangeSeekBar.getLeftProgress();
        // Both thumbs are read at the moment of the tap. The minimum gap is set to 0 on prepare,
        // so equal thumbs are possible and give a clipDuration of 0.
        long endTime = rangeSeekBar.getRightProgress();
        // Both values are in milliseconds. Example: thumbs at 2000 and 7500 give startTime 2000
        // and clipDuration 5500.
        long clipDuration = endTime - startTime;

        // Convert to HH:mm:ss format for FFmpeg; getStringForTime rounds to the nearest second, so
        // it is given the whole seconds only
        String startTextStr = Util.getStringForTime(formatBuilder, formatter, startTime - startTime % 1000);
        // getStringForTime gives mm:ss under one hour and h:mm:ss from one hour up. So 83000
        // becomes 01:23, which with the suffix below gives a start of 01:23.250, and 5000 becomes
        // 00:05, giving a duration of 00:05.500.
        String durationTextStr = Util.getStringForTime(formatBuilder, formatter, clipDuration - clipDuration % 1000);

        // Also add milliseconds
        String startWithMillis = startTextStr + "." + String.format(Locale.US, "%03d", startTime % 1000);
        // The suffix is the remainder below one second, three digits: startTime 83250 gives 250,
        // 2050 gives 050, and clipDuration 5500 gives 500.
        String durationWithMillis = durationTextStr + "." + String.format(Locale.US, "%03d", clipDuration % 1000);

        //Output file with extension
        int extensionIndex = selectedIndex - 1;
        // The buttons set selectedIndex only to values from 1 to 9, so extensionIndex stays within
        // 0 to 8 and formats[extensionIndex] is always in range.
        outputFile = new File(outputDir.getAbsolutePath(), "output" + System.currentTimeMillis() + formats[extensionIndex]);

        String[] cmd;
        // A toast refuses the save only when the chosen slot equals the input's own extension. An
        // input whose extension matched no entry keeps -1, so it can be saved to any of the nine.
        if (extensionIndex != originalFormatIndex) {
            if (outputFile.getAbsolutePath().endsWith(".mp3")) {
                // -y overwrites, -ss before -i seeks in the input, and -t limits the length. For
                // .mp3, -vn drops the video and the audio is re-encoded at 44100 Hz, two channels,
                // 256k, with the mp3 muxer forced.
                cmd = new String[]{"-y", "-ss", startWithMillis, "-i", inputPath,
                        "-t", durationWithMillis, "-vn", "-ar", "44100", "-ac", "2", "-b:a", "256k", "-f", "mp3",
                        outputFile.getAbsolutePath()
                };
            } else {
                // Every other target copies both streams unchanged and lets FFmpeg choose the
                // container from the output file's extension.
                cmd = new String[]{"-y", "-ss", startWithMillis, "-i", inputPath,
                        "-t", durationWithMillis,
                        "-acodec", "copy", "-vcodec", "copy", outputFile.getAbsolutePath()};
            }
            System.out.println("COMMAND........." + cmd);
            System.out.println("output........." + outputFile.getAbsolutePath());
            // SavingActivity receives the argument array as "cmd", the clip length in milliseconds
            // as "total", and the target path as "output".
            Intent intent = new Intent(this, SavingActivity.class);
            // total is the clip's length (5500 in the example above): the time that FFmpeg reports
            // runs from 0 to it.
            long total = clipDuration;
            intent.putExtra("cmd", cmd);
            intent.putExtra("total", total);
            intent.putExtra("output", outputFile.getAbsolutePath());
            startActivity(intent);
            System.out.println("total........." + total);
        } else {
            Toast.makeText(getApplicationContext(), "Select Convert type", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Each selectTypeN follows one pattern: bounce the tapped button, give it backgroundbutton and
     * the other eight backgroundbutton2, set selectedIndex to N, and show formats[N - 1]. A new
     * format needs a button, a handler, and one more line in every handler.
     */
    private void selectType1(View v) {
        Animation animation = AnimationUtils.loadAnimation(VideoConvertor.this, R.anim.bounce2);
        type1Button.startAnimation(animation);
        type1Button.setBackgroundResource(R.drawable.backgroundbutton);
        type2Button.setBackgroundResource(R.drawable.backgroundbutton2);
        type3Button.setBackgroundResource(R.drawable.backgroundbutton2);
        type4Button.setBackgroundResource(R.drawable.backgroundbutton2);
        type5Button.setBackgroundResource(R.drawable.backgroundbutton2);
        type6Button.setBackgroundResource(R.drawable.backgroundbutton2);
        type7Button.setBackgroundResource(R.drawable.backgroundbutton2);
        type8Button.setBackgroundResource(R.drawable.backgroundbutton2);
        type9Button.setBackgroundResource(R.drawable.backgroundbutton2);
        selectedIndex = 1;
        // onVideoPrepared also writes to formatText, so after a prepare the label may show the
        // input's extension rather than the last selection.
        formatText.setText(formats[0]);
    }

    private void selectType2(View v) {
        Animation animation = AnimationUtils.loadAnimation(VideoConvertor.this, R.anim.bounce2);
        type2Button.startAnimation(animation);
        type2Button.setBackgroundResource(R.drawable.backgroundbutton);
        type1Button.setBackgroundResource(R.drawable.backgroundbutton2);
        type3Button.setBackgroundResource(R.drawable.backgroundbutton2);
        type4Button.setBackgroundResource(R.drawable.backgroundbutton2);
        type5Button.setBackgroundResource(R.drawable.backgroundbutton2);
        type6Button.setBackgroundResource(R.drawable.backgroundbutton2);
        type7Button.setBackgroundResource(R.drawable.backgroundbutton2);
        type8Button.setBackgroundResource(R.drawable.backgroundbutton2);
        type9Button.setBackgroundResource(R.drawable.backgroundbutton2);
        selectedIndex = 2;
        formatText.setText(formats[1]);
    }

    private void selectType3(View v) {
        Animation animation = AnimationUtils.loadAnimation(VideoConvertor.this, R.anim.bounce2);
        type3Button.startAnimation(animation);
        type3Button.setBackgroundResource(R.drawable.backgroundbutton);
        type2Button.setBackgroundResource(R.drawable.backgroundbutton2);
        type1Button.setBackgroundResource(R.drawable.backgroundbutton2);
        type4Button.setBackgroundResource(R.drawable.backgroundbutton2);
        type5Button.setBackgroundResource(R.drawable.backgroundbutton2);
        type6Button.setBackgroundResource(R.drawable.backgroundbutton2);
        type7Button.setBackgroundResource(R.drawable.backgroundbutton2);
        type8Button.setBackgroundResource(R.drawable.backgroundbutton2);
        type9Button.setBackgroundResource(R.drawable.backgroundbutton2);
        selectedIndex = 3;
        formatText.setText(formats[2]);
    }

    private void selectType4(View v) {
        Animation animation = AnimationUtils.loadAnimation(VideoConvertor.this, R.anim.bounce2);
        type4Button.startAnimation(animation);
        type4Button.setBackgroundResource(R.drawable.backgroundbutton);
        type2Button.setBackgroundResource(R.drawable.backgroundbutton2);
        type3Button.setBackgroundResource(R.drawable.backgroundbutton2);
        type1Button.setBackgroundResource(R.drawable.backgroundbutton2);
        type5Button.setBackgroundResource(R.drawable.backgroundbutton2);
        type6Button.setBackgroundResource(R.drawable.backgroundbutton2);
        type7Button.setBackgroundResource(R.drawable.backgroundbutton2);
        type8Button.setBackgroundResource(R.drawable.backgroundbutton2);
        type9Button.setBackgroundResource(R.drawable.backgroundbutton2);
        selectedIndex = 4;
        formatText.setText(formats[3]);
    }

    private void selectType5(View v) {
        Animation animation = AnimationUtils.loadAnimation(VideoConvertor.this, R.anim.bounce2);
        type5Button.startAnimation(animation);
        type5Button.setBackgroundResource(R.drawable.backgroundbutton);
        type2Button.setBackgroundResource(R.drawable.backgroundbutton2);
        type3Button.setBackgroundResource(R.drawable.backgroundbutton2);
        type4Button.setBackgroundResource(R.drawable.backgroundbutton2);
        type1Button.setBackgroundResource(R.drawable.backgroundbutton2);
        type6Button.setBackgroundResource(R.drawable.backgroundbutton2);
        type7Button.setBackgroundResource(R.drawable.backgroundbutton2);
        type8Button.setBackgroundResource(R.drawable.backgroundbutton2);
        type9Button.setBackgroundResource(R.drawable.backgroundbutton2);
        selectedIndex = 5;
        formatText.setText(formats[4]);
    }

    private void selectType6(View v) {
        Animation animation = AnimationUtils.loadAnimation(VideoConvertor.this, R.anim.bounce2);
        type6Button.startAnimation(animation);
        type6Button.setBackgroundResource(R.drawable.backgroundbutton);
        type2Button.setBackgroundResource(R.drawable.backgroundbutton2);
        type3Button.setBackgroundResource(R.drawable.backgroundbutton2);
        type4Button.setBackgroundResource(R.drawable.backgroundbutton2);
        type5Button.setBackgroundResource(R.drawable.backgroundbutton2);
        type1Button.setBackgroundResource(R.drawable.backgroundbutton2);
        type7Button.setBackgroundResource(R.drawable.backgroundbutton2);
        type8Button.setBackgroundResource(R.drawable.backgroundbutton2);
        type9Button.setBackgroundResource(R.drawable.backgroundbutton2);
        selectedIndex = 6;
        formatText.setText(formats[5]);
    }

    private void selectType7(View v) {
        Animation animation = AnimationUtils.loadAnimation(VideoConvertor.this, R.anim.bounce2);
        type7Button.startAnimation(animation);
        type7Button.setBackgroundResource(R.drawable.backgroundbutton);
        type2Button.setBackgroundResource(R.drawable.backgroundbutton2);
        type3Button.setBackgroundResource(R.drawable.backgroundbutton2);
        type4Button.setBackgroundResource(R.drawable.backgroundbutton2);
        type5Button.setBackgroundResource(R.drawable.backgroundbutton2);
        type6Button.setBackgroundResource(R.drawable.backgroundbutton2);
        type1Button.setBackgroundResource(R.drawable.backgroundbutton2);
        type8Button.setBackgroundResource(R.drawable.backgroundbutton2);
        type9Button.setBackgroundResource(R.drawable.backgroundbutton2);
        selectedIndex = 7;
        formatText.setText(formats[6]);
    }

    private void selectType8(View v) {
        Animation animation = AnimationUtils.loadAnimation(VideoConvertor.this, R.anim.bounce2);
        type8Button.startAnimation(animation);
        type8Button.setBackgroundResource(R.drawable.backgroundbutton);
        type2Button.setBackgroundResource(R.drawable.backgroundbutton2);
        type3Button.setBackgroundResource(R.drawable.backgroundbutton2);
        type4Button.setBackgroundResource(R.drawable.backgroundbutton2);
        type5Button.setBackgroundResource(R.drawable.backgroundbutton2);
        type6Button.setBackgroundResource(R.drawable.backgroundbutton2);
        type7Button.setBackgroundResource(R.drawable.backgroundbutton2);
        type1Button.setBackgroundResource(R.drawable.backgroundbutton2);
        type9Button.setBackgroundResource(R.drawable.backgroundbutton2);
        selectedIndex = 8;
        formatText.setText(formats[7]);
    }

    private void selectType9(View v) {
        Animation animation = AnimationUtils.loadAnimation(VideoConvertor.this, R.anim.bounce2);
        type9Button.startAnimation(animation);
        type9Button.setBackgroundResource(R.drawable.backgroundbutton);
        type2Button.setBackgroundResource(R.drawable.backgroundbutton2);
        type3Button.setBackgroundResource(R.drawable.backgroundbutton2);
        type4Button.setBackgroundResource(R.drawable.backgroundbutton2);
        type5Button.setBackgroundResource(R.drawable.backgroundbutton2);
        type6Button.setBackgroundResource(R.drawable.backgroundbutton2);
        type7Button.setBackgroundResource(R.drawable.backgroundbutton2);
        type8Button.setBackgroundResource(R.drawable.backgroundbutton2);
        type1Button.setBackgroundResource(R.drawable.backgroundbutton2);
        selectedIndex = 9;
        // Index 8 is .ts, the last slot; selectedIndex 9 becomes extensionIndex 8 in
        // startConversion.
        formatText.setText(formats[8]);
    }

    //adjust video size when prepared
    private void onVideoPrepared(MediaPlayer mp) {
        int videoWidth = mp.getVideoWidth();
        int videoHeight = mp.getVideoHeight();
        // Playback starts as soon as the video is prepared, which is why the icon is switched to
        // pause further down.
        videoView.start();

        // Sets originalFormatIndex from the input's extension. The match is case-sensitive, and if
        // no entry matches, the field keeps its default -1, which is no slot. Until the first
        // prepare it is also -1.
        for (int i = 0; i < formats.length; i++) {
            if (inputPath.endsWith(formats[i])) {
                originalFormatIndex = i;
                formatText.setText(formats[i]);
                break;
            }
        }

        // Fits the video inside the container, keeping its aspect ratio. A 1920x1080 video (1.78)
        // in a 1080x1500 container (0.72) is the wider of the two, so it gets width 1080 and
        // height 1080 / 1.78 = 607. Otherwise the height fills the container and the width scales.
        float videoProportion = (float) videoWidth / videoHeight;
        int screenWidth = videoContainer.getWidth();
        int screenHeight = videoContainer.getHeight();
        float screenProportion = (float) screenWidth / screenHeight;

        ViewGroup.LayoutParams lp = videoView.getLayoutParams();

        if (videoProportion > screenProportion) {
            lp.width = screenWidth;
            lp.height = (int) (screenWidth / videoProportion);
        } else {
            lp.width = (int) (videoProportion * screenHeight);
            lp.height = screenHeight;
        }
        videoView.setLayoutParams(lp);
        // The container gets new FrameLayout params of the fitted size, so it shrinks to match the
        // video. Any margins or rules it had before are replaced.
        FrameLayout.LayoutParams parentParams = new FrameLayout.LayoutParams(lp.width, lp.height);
        videoContainer.setLayoutParams(parentParams);

        // Starts the 300 ms marker loop for the autoplay begun above.
        videoView.postDelayed(progressUpdater, 300);
        playButton.setImageResource(R.drawable.ic_pause);

        // Configure the slider after we know video duration
        duration = videoView.getDuration();
        // Each prepare resets the thumbs to cover the whole clip, so any earlier selection is
        // lost.
        rangeSeekBar.setMaxValue(duration);
        rangeSeekBar.setLeftProgress(0);
        rangeSeekBar.setRightProgress(duration);
        rangeSeekBar.setProgressMinDiff(0);
    }

    //updates slider position when playing
    private Runnable progressUpdater = new Runnable() {
        // Every tick while playing copies the real position onto the marker and reposts itself.
        // When the video is not playing it does not repost, so the loop ends after one idle run.
        @Override
        public void run() {
            if (videoView.isPlaying()) {
                int currentPosition = videoView.getCurrentPosition();
                rangeSeekBar.setPlayingProgress(currentPosition);

                //If playback supposed to stop
                if (videoView.isPlaying()) {
                    if (currentPosition >= rangeSeekBar.getRightProgress()) {
                        togglePlayback();
                    }
                }
                //keep slider updating while playing
                videoView.postDelayed(this, 300);
            }
            // Runs on every tick, playing or not, so the slice is unblocked and redrawn each time.
            rangeSeekBar.setSliceBlocked(false);
            rangeSeekBar.refreshSlice();
        }
    };

    //toggles video playback between play and pause states.
    private void togglePlayback() {
        // Pausing posts progressUpdater so the slice gets one last unblock and redraw. Starting
        // seeks to the left thumb and restarts the 300 ms loop.
        if (videoView.isPlaying()) {
            videoView.pause();
            rangeSeekBar.setSliceBlocked(false);
            rangeSeekBar.refreshSlice();
            videoView.postDelayed(progressUpdater, 300);
            playButton.setImageResource(R.drawable.ic_pllay);
        } else {
            // Start playback from the left thumb
            long startPosition = rangeSeekBar.getLeftProgress();
            videoView.seekTo((int) startPosition);

            videoView.start();
            videoView.postDelayed(progressUpdater, 300);

            rangeSeekBar.setPlayingProgress(rangeSeekBar.getLeftProgress());
            playButton.setImageResource(R.drawable.ic_pause);
        }
    }

    //when user drag the seek bar
    @Override
    public void onSeekBarValueChanged(long timeA, long timeB) {
        // The video seeks, to timeA, only when getSelectedThumb reports 1. Both labels update on
        // every change through the shared formatter; for example, 65000 shows as 01:05.
        if (rangeSeekBar.getSelectedThumb() == 1) {
            videoView.seekTo((int) timeA);
        }

        durationText.setText(Util.getStringForTime(formatBuilder, formatter, timeB));
        progressText.setText(Util.getStringForTime(formatBuilder, formatter, timeA));
    }
}
