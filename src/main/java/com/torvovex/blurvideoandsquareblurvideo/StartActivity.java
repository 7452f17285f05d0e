/*
 * Home screen for the video app: it asks for media or storage read access at start, shows a
 * three-column grid of four tiles, loads banner ads and routes tile taps. Tiles 0 and 1 go through
 * AdsManager.showAd and then open a video document picker or the SavedVideos screen; tiles 2 and 3
 * share or rate the app. The picker's result comes back under request code 111 in
 * onActivityResult, which turns the URI into a file path for VideoConvertor. Permission request
 * codes 3 and 4 tie together onCreate, onRequestPermissionsResult and requestStoragePermissions,
 * so a denial leads to an explanation dialog and a new request.
 */
package com.torvovex.blurvideoandsquareblurvideo;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.GenericTransitionOptions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.net.URISyntaxException;

public class StartActivity extends AppCompatActivity {

    RecyclerView recyclerView;
    IconAdapter adapter;
    /**
     * The three arrays are parallel and indexed by adapter position, and getItemCount uses only
     * iconResIds.length, so labels and backgroundResIds need at least as many entries (four each
     * here). Position 0 to 3 also picks the action in the tile click switch, so reordering one
     * array means reordering all three and the switch.
     */
    int[] iconResIds = { R.drawable.convert, R.drawable.mystudiofile1, R.drawable.share, R.drawable.star1 };
    String[] labels = { "Video Converter", "My Studio", "Share", "Rate us" };
    int[] backgroundResIds = {
            R.drawable.rat_grad,
            R.drawable.graddd,
            R.drawable.moregradient,
            R.drawable.sketch_gradient
    };

    /**
     * Read by every IconViewHolder constructor for both of its text views, so it must be assigned
     * in onCreate before the grid creates its first holders.
     */
    private Typeface titleTypeface;

    /**
     * The editor is created once in onCreate and reused by rateApp to store the "rate" flag.
     */
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        // On Android 13 and up the request asks for READ_MEDIA_VIDEO and READ_MEDIA_AUDIO under
        // code 3; below that it asks for external storage read and write under code 4. A request
        // is made if either one of the pair is missing, and the answer arrives in
        // onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Android 13+
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_VIDEO) != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_AUDIO) != PackageManager.PERMISSION_GRANTED) {

                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO},
                        3);
            }
        } else {
            // Below Android 13
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        4);
            }
        }

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        editor = prefs.edit();

        recyclerView = findViewById(R.id.recyclerview_icons);
        // Set the layout manager
        recyclerView.setHasFixedSize(true);
        // Three columns, so the four tiles form one full row of three and a second row holding
        // only the fourth tile.
        recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 3));


        // Initialize the adapter with the icon data
        adapter = new IconAdapter(getApplicationContext());
        recyclerView.setAdapter(adapter);

        // Find the title TextView by its ID
        TextView titleTextView = findViewById(R.id.ttle);
        // Load your custom font from the assets folder
        Typeface customFont = Typeface.createFromAsset(getAssets(), "regular.ttf");
        titleTextView.setTypeface(customFont);

        // Load the custom font from the assets folder
        titleTypeface = Typeface.createFromAsset(getAssets(), "ProzaLibre-SemiBold.ttf");


        // Each banner gets its own request. Only this first banner is hidden by the offline check
        // below.
        AdView adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        AdView adView1 = findViewById(R.id.adView1);
        adRequest = new AdRequest.Builder().build();
        adView1.loadAd(adRequest);

        // Also called before each launch of the picker and of the saved-videos screen.
        AdsManager.loadAd(StartActivity.this);

        // Check if an internet connection is available
        if (!isOnline(getApplicationContext())){

            // No internet connection, hide the banner ad
            adView.setVisibility(View.GONE);
        }


    }



    /**
     * Returns true only when there is active network info that is connected or connecting. With no
     * active network the info is null and the result stays false.
     */
    public static boolean isOnline(Context context) {
        boolean connected = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
            connected = true;
        }
        return connected;
    }


    /**
     * Opens the store page through a market URI. If no app handles that URI, the method returns
     * early, so the "rate" flag is written only when an activity was started. commit writes the
     * flag synchronously.
     */
    private void rateApp() {
        Uri uri = Uri.parse("market://details?id=" + "com.torvovex.blurvideoandsquareblurvideo");
        Intent goMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(goMarket);
        } catch (ActivityNotFoundException e) {
            // No app-store app handles market:// here, so there is nothing to rate in.
            e.printStackTrace();
            return;
        }
        System.gc();
        Runtime.getRuntime().gc();
        editor.putBoolean("rate", true);
        editor.commit();

    }

    /**
     * Sends a plain-text message built from a fixed sentence plus the store link, through a
     * chooser so the user picks the target app each time.
     */
    private void shareApp() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        String shareMessage = "Best Video Converter app  ";
        shareMessage = shareMessage + "https://play.google.com/store/apps/details?id=" + "com.torvovex.blurvideoandsquareblurvideo";
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
        startActivity(Intent.createChooser(shareIntent, "Share link"));
    }


    /**
     * Builds the tiles from the outer activity's arrays, typeface and resources. The context
     * passed in is the application context from onCreate and is used only to start Glide loads.
     */
    public class IconAdapter extends RecyclerView.Adapter<IconAdapter.IconViewHolder> {

        public Context context;

        IconAdapter(Context con) {
            context = con;
        }

        @Override
        public int getItemCount() {
            return iconResIds.length;
        }

        @Override
        public void onBindViewHolder(IconAdapter.IconViewHolder holder, int position) {
            // Set the icon image for each ImageView
            RequestBuilder<Drawable> request = Glide.with(context).load(iconResIds[position]);
            request.thumbnail(.1f);
            request.transition(GenericTransitionOptions.with(R.anim.split_enter));
            request.into(holder.image);
            holder.appText.setText(labels[position]);
            // The tile background comes from backgroundResIds at the same position, which keeps
            // icon, label and background matched.
            holder.linLayout.setBackground(getResources().getDrawable(backgroundResIds[position]));

        }

        @Override
        public IconAdapter.IconViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches the view itself; passing parent
            // still gives the inflated view the grid's layout params.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.start_page_cons, parent, false);
            return new IconViewHolder(view);
        }

        class IconViewHolder extends RecyclerView.ViewHolder {
            TextView appText;
            TextView creationsText;

            RelativeLayout linLayout;
            ImageView image;

            IconViewHolder(View itemView) {
                super(itemView);

                creationsText = itemView.findViewById(R.id.creations_text); // Find the TextView by its ID
                linLayout = itemView.findViewById(R.id.lin_layout);

                appText = itemView.findViewById(R.id.app_text); // Find the TextView by its ID
                image = itemView.findViewById(R.id.ivImage); // Find the ImageView by its ID

                appText.setTypeface(titleTypeface);
                creationsText.setTypeface(titleTypeface);
                // Set a click listener for the entire item view
                itemView.setOnClickListener(new View.OnClickListener() {

                    // ACTION_OPEN_DOCUMENT with CATEGORY_OPENABLE offers only video documents that
                    // can be opened as streams. Code 111 is what onActivityResult checks for.
                    private void openVideoPicker() {

                        AdsManager.loadAd(StartActivity.this);

                        Intent i = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                        i.addCategory(Intent.CATEGORY_OPENABLE);
                        i.setType("video/*");
                        startActivityForResult(i, 111);
                    }

                    private void openSavedVideos() {
                        AdsManager.loadAd(StartActivity.this);

                        Intent intent = new Intent(StartActivity.this, SavedVideos.class);
                        startActivity(intent);
                    }

                    @Override
                    public void onClick(View v) {
                        // The position is read at click time because a holder is reused for other
                        // positions. If the holder has no position, the value matches no case and
                        // the click does nothing.
                        int position = getAdapterPosition();
                        switch (position) {
                            case 0:
                                // For tiles 0 and 1 the launch is handed to showAd as a callback
                                // rather than run directly, so whether and when it runs is up to
                                // showAd.
                                AdsManager.showAd(StartActivity.this, () -> openVideoPicker());
                                break;
                            case 1:
                                AdsManager.showAd(StartActivity.this, () -> openSavedVideos());

                                break;
                            case 2:

                                shareApp();
                                break;
                            case 3:

                                rateApp();
                                break;
                        }
                    }
                });
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //check if an acivity is launched by Intent.ACTION_OPEN_DOCUMENT
        if (requestCode == 111) {
            if (data != null) {

                Uri uri = data.getData();
                String path;

                // this path variable contains the path of the file (video).
                try {
                    // The path, not the URI, is what VideoConvertor receives under "input_path".
                    // If the conversion throws, the method returns and the converter is not
                    // opened.
                    path = PathUtils.getPath(StartActivity.this, uri);
                } catch (URISyntaxException e) {
                    System.out.println("zcc.................");
                    e.printStackTrace();
                    // Without a file path there is nothing to convert, so the converter is not opened.
                    return;
                }


                Intent intent = new Intent(StartActivity.this, VideoConvertor.class);
                System.out.println("RRRRRR....... " + path);
                intent.putExtra("input_path", path);
                startActivity(intent);
            }
        }
    }

    /**
     * Only on API 23 and up, it asks the system whether to explain media access first, then
     * storage access. If neither needs an explanation, which includes "don't ask again", it
     * returns without a dialog. The OK button requests again under the same code, so a new denial
     * returns to onRequestPermissionsResult and can show this dialog again.
     */
    private void requestStoragePermissions() {

        DialogInterface.OnClickListener dialogClickListener;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (shouldShowRequestPermissionRationale(Manifest.permission.READ_MEDIA_VIDEO)) {
                dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            requestPermissions(new String[]{Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO}, 3);
                        }
                    }
                };
            } else if (shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // Here WRITE comes first, while onCreate puts READ first, so under
                            // code 4 grantResults[0] is the read result after the first request
                            // and the write result after this one.
                            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 4);
                        }
                    }
                };
            }
            else return;

            showPermissionDialog("You need to allow access to both the permissions", dialogClickListener);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        System.out.println("qqqqqqq          " + grantResults.length+"        "+ permissions.length);
        // Only a two-entry result whose first permission was denied leads on to
        // requestStoragePermissions. An empty result from an interrupted request does nothing.
        if (requestCode == 3 && grantResults.length == 2 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            requestStoragePermissions();
        }
        // Same rule for the storage pair requested under code 4.
        if (requestCode == 4 && grantResults.length == 2 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            requestStoragePermissions();
        }
    }
    /**
     * The Cancel button has no listener, so choosing it only closes the dialog and makes no
     * further request.
     */
    private void showPermissionDialog(String message, DialogInterface.OnClickListener okListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(StartActivity.this);
        builder.setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }



}
