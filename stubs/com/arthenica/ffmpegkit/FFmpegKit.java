// Stand-in for an Android FFmpeg library (none is served), with only what SavingActivity calls:
// it runs the same arguments with the ffmpeg program of org.bytedeco:ffmpeg in the background,
// reports the progress time that FFmpeg gives, and hands back FFmpeg's exit code, both on the
// main thread.
package com.arthenica.ffmpegkit;

import android.os.Handler;
import android.os.Looper;

import org.bytedeco.javacpp.Loader;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class FFmpegKit {

    public interface StatisticsCallback {
        void apply(long timeMs);
    }

    public interface CompleteCallback {
        void apply(int returnCode);
    }

    /**
     * Unlike the real executeAsync, which returns an FFmpegSession and passes session and
     * Statistics objects, this returns nothing and passes only progress milliseconds and the exit
     * code.
     */
    public static void executeAsync(String[] arguments, StatisticsCallback statistics, CompleteCallback complete) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            int returnCode;
            try {
                List<String> command = new ArrayList<>(Arrays.asList(
                        Loader.load(org.bytedeco.ffmpeg.ffmpeg.class), "-nostdin", "-nostats", "-progress", "pipe:1"));
                command.addAll(Arrays.asList(arguments));
                Process process = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.INHERIT).start();
                BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                for (String line; (line = reader.readLine()) != null; ) {
                    if (line.matches("out_time_us=\\d+")) {
                        long timeMs = Long.parseLong(line.substring(12)) / 1000;
                        main.post(() -> statistics.apply(timeMs));
                    }
                }
                returnCode = process.waitFor();
            } catch (Exception e) {
                e.printStackTrace();
                returnCode = -1;
            }
            int result = returnCode;
            main.post(() -> complete.apply(result));
        }).start();
    }
}
