/*
 * Checks StartActivity under Robolectric: the four tiles, the banner hidden offline, the media
 * permission request and its re-ask dialog, and what each tile starts. Every test enters through
 * the splash via start(), so the splash's hand-off runs first. Picker results are fed back with
 * chosen Uris, and a test provider registered under the media authority answers the media-document
 * lookup.
 */
package com.torvovex.blurvideoandsquareblurvideo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.DocumentsContract;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    /**
     * The permissions StartActivity is expected to request together, in this order, under request
     * code 3.
     */
    private static final String[] MEDIA = {Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO};

    /**
     * Builds StartActivity from the splash's recorded intent after checking its target, so the
     * splash's setup has already run.
     */
    private StartActivity start() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(StartActivity.class, next).setup().get();
    }

    private void clickTile(StartActivity activity, int position) {
        // Tiles are found by child index, which equals the adapter position only while all four
        // are laid out, as the first test checks.
        RecyclerView grid = activity.findViewById(R.id.recyclerview_icons);
        grid.getChildAt(position).performClick();
    }

    @Test
    public void launchShowsFourTilesAndHidesTheFirstBannerOffline() {
        StartActivity activity = start();
        RecyclerView grid = activity.findViewById(R.id.recyclerview_icons);
        String[] labels = {"Video Converter", "My Studio", "Share", "Rate us"};
        assertEquals(4, grid.getChildCount());
        for (int i = 0; i < 4; i++) {
            assertEquals(labels[i], ((TextView) grid.getChildAt(i).findViewById(R.id.app_text)).getText().toString());
        }
        assertEquals(android.view.View.VISIBLE, activity.findViewById(R.id.adView).getVisibility());

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network before a fresh start() makes the new activity's banner GONE.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals(android.view.View.GONE, start().findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void deniedMediaPermissionsShowTheDialogThatAsksAgain() {
        StartActivity activity = start();
        ShadowActivity shadow = shadowOf(activity);
        // The request is made during setup, before any result arrives.
        ShadowActivity.PermissionsRequest first = shadow.getLastRequestedPermission();
        assertArrayEquals(MEDIA, first.requestedPermissions);
        assertEquals(3, first.requestCode);

        // granted, or interrupted: no dialog
        activity.onRequestPermissionsResult(3, MEDIA, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // An empty result, as for an interrupted request, must not be read as a denial.
        activity.onRequestPermissionsResult(3, new String[0], new int[0]);
        assertNull(ShadowDialog.getLatestDialog());

        // With a rationale marked for the video permission, denying both permissions leads to the
        // dialog.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_MEDIA_VIDEO, true);
        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        activity.onRequestPermissionsResult(3, MEDIA, denied);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("You need to allow access to both the permissions",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The negative button asks nothing more: the last request is still the object from setup.
        assertSame(first, shadow.getLastRequestedPermission());

        activity.onRequestPermissionsResult(3, MEDIA, denied);
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest again = shadow.getLastRequestedPermission();
        assertArrayEquals(MEDIA, again.requestedPermissions);
        assertEquals(3, again.requestCode);
        // The positive button issues a new request for the same permissions and request code.
        assertTrue(again != first);
    }

    /**
     * Answers only the media-document lookup. Selection "_id=?" with id 42, on a Uri path
     * containing "video", gets one row holding path; anything else gets an empty cursor with the
     * requested columns. path is static and is set before the provider is registered.
     */
    public static class MediaProvider extends ContentProvider {
        static String path;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Built on the caller's projection, so the single data column that getDataColumn asks
            // for holds path.
            MatrixCursor cursor = new MatrixCursor(projection);
            if ("_id=?".equals(selection) && "42".equals(args[0]) && uri.getPath().contains("video")) {
                cursor.addRow(new Object[]{path});
            }
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /**
     * Returns the "input_path" extra of the converter started after a successful result with the
     * given Uri; each call consumes one started intent.
     */
    private String pick(StartActivity activity, Intent picker, Uri uri) {
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(uri));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoConvertor.class.getName(), next.getComponent().getClassName());
        return next.getStringExtra("input_path");
    }

    @Test
    public void videoConverterTileOpensThePickerAndTheConverterOnTheChosenFile() {
        StartActivity activity = start();
        clickTile(activity, 0);
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(111, picker.requestCode);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.getAction());
        assertEquals("video/*", picker.intent.getType());
        assertTrue(picker.intent.hasCategory(Intent.CATEGORY_OPENABLE));
        // Clears the picker launch so that pick() reads only the converter starts.
        shadowOf(activity).clearNextStartedActivities();

        File clip = new File(Environment.getExternalStorageDirectory(), "DCIM/clip.mp4");
        assertEquals(clip.getAbsolutePath(), pick(activity, picker.intent, Uri.fromFile(clip)));
        // An external-storage document resolves against Environment's external storage root, the
        // same root that clip uses.
        assertEquals(clip.getAbsolutePath(), pick(activity, picker.intent,
                DocumentsContract.buildDocumentUri("com.android.externalstorage.documents", "primary:DCIM/clip.mp4")));
        MediaProvider.path = clip.getAbsolutePath();
        // Authority "media" is the one behind MediaStore's video content Uri, so the lookup for
        // video:42 lands on MediaProvider.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        assertEquals(clip.getAbsolutePath(), pick(activity, picker.intent,
                DocumentsContract.buildDocumentUri("com.android.providers.media.documents", "video:42")));

        // A cancelled result with no data starts nothing.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void myStudioTileListsTheSavedFilesNewestFirstAndOpensOne() throws Exception {
        // on a device DCIM lies in the external storage, where FileProvider's external-path looks
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        StartActivity activity = start();
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Video Converter");
        clickTile(activity, 1);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SavedVideos.class.getName(), next.getComponent().getClassName());
        ListView list = Robolectric.buildActivity(SavedVideos.class, next).setup().get().findViewById(R.id.list);
        // Before the folder exists, the list is empty rather than failing.
        assertEquals(0, list.getAdapter().getCount());

        folder.mkdirs();
        assertTrue(new File(folder, "output1.mp3").createNewFile());
        assertTrue(new File(folder, "output2.mkv").createNewFile());
        // output1 gets an old time, so output2, just created, sorts first.
        new File(folder, "output1.mp3").setLastModified(1_000_000L);
        // A new SavedVideos is built because the list is read only in onCreate.
        SavedVideos saved = Robolectric.buildActivity(SavedVideos.class, next).setup().get();
        list = saved.findViewById(R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("output2.mkv", list.getAdapter().getItem(0));
        assertEquals("output1.mp3", list.getAdapter().getItem(1));

        shadowOf(list).performItemClick(0);
        Intent view = shadowOf(saved).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The type comes from the .mkv extension through the FileProvider.
        assertEquals("video/x-matroska", view.getType());
        assertTrue(view.getData().toString().endsWith("output2.mkv"));
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void shareTileStartsAChooserWithTheStoreLink() {
        StartActivity activity = start();
        clickTile(activity, 2);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        // The shared text ends with the store details link for this package.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.torvovex.blurvideoandsquareblurvideo"));
    }

    @Test
    public void rateTileOpensTheStoreAndRemembersIt() {
        StartActivity activity = start();
        clickTile(activity, 3);
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.torvovex.blurvideoandsquareblurvideo", market.getDataString());
        // Opening the store also saves "rate" as true in the default shared preferences.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("rate", false));
    }
}
