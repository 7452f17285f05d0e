/*
 * Runs the FFmpeg arguments from the "cmd" extra asynchronously, showing percent done from the
 * output time and, at the end, either the saved path from "output" or a failure line.
 */
package com.torvovex.blurvideoandsquareblurvideo;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.arthenica.ffmpegkit.FFmpegKit;

public class SavingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saving);
        TextView progressText = findViewById(R.id.progress);
        TextView statusText = findViewById(R.id.status);

        // total is the clip's length in ms; FFmpeg reports the output time from 0 up to it.
        long total = getIntent().getLongExtra("total", 0);
        String output = getIntent().getStringExtra("output");
        FFmpegKit.executeAsync(getIntent().getStringArrayExtra("cmd"),
                timeMs -> {
                    if (total > 0) {
                        // Integer math capped at 100: 2750 ms of a 5500 ms total gives 50%. A zero
                        // total skips this step and so never divides by zero.
                        progressText.setText(Math.min(100, timeMs * 100 / total) + "%");
                    }
                },
                returnCode -> {
                    if (returnCode == 0) {
                        // Set explicitly on success because the last progress report may stop
                        // short of the total.
                        progressText.setText("100%");
                        statusText.setText("Saved to " + output);
                    } else {
                        statusText.setText("Conversion failed");
                    }
                });
    }
}
