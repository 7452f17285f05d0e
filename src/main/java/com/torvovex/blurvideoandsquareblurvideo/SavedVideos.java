/*
 * Lists the files in DCIM/Video Converter by name, newest first, and opens a tapped one in an app
 * for its type. The folder is read once in onCreate. The same sorted list backs both the labels
 * and the click lookup, so a list position maps straight to its file.
 */
package com.torvovex.blurvideoandsquareblurvideo;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

public class SavedVideos extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saved_videos);

        // The folder that VideoConvertor saves into; newest first.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Video Converter");
        File[] files = folder.listFiles();
        // listFiles gives null when the folder is missing or unreadable, and that becomes an empty
        // list.
        List<File> saved = new ArrayList<>(Arrays.asList(files == null ? new File[0] : files));
        saved.sort(Comparator.comparingLong(File::lastModified).reversed());

        ListView list = findViewById(R.id.list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                saved.stream().map(File::getName).collect(Collectors.toList())));
        list.setOnItemClickListener((parent, view, position, id) -> {
            // getUriForFile throws unless the file lies under a path configured for the provider
            // with this authority.
            Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".provider", saved.get(position));
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, getContentResolver().getType(uri));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(intent);
        });
    }
}
