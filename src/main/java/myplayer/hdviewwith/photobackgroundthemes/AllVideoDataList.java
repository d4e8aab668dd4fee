/*
 * Shows the videos of one media-store album, named by the launching intent's "albumfilename"
 * extra. Each video is a row ordered by title, with a thumbnail, display name and m:ss duration,
 * and tapping a row opens MainPlayerActivity with that file's path. onCreate sets up the layout, a
 * banner ad and the background from the "image" preference, then calls loadVideos. loadVideos
 * fills the static cursor, count and path list before it attaches the adapter. The adapter and the
 * click listener both read rows by moving the shared cursor to the list position, so list
 * positions, cursor rows and videoFiles indexes must stay in the same order.
 */
package myplayer.hdviewwith.photobackgroundthemes;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.facebook.ads.AdView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class AllVideoDataList extends AppCompatActivity {
    private AdView adView;

    /**
     * Re-reads the "image" preference each time the screen returns to the foreground, so a
     * background chosen while it was hidden is applied. rootLayout is already set because onCreate
     * runs before the first onResume.
     */
    protected void onResume() {
        // Load image
        String playerBackgroundUriStr = PreferenceManager.getDefaultSharedPreferences(this).getString("image", String.valueOf(getResources().getDrawable(R.drawable.defaultback)));
        // Try-with-resources closes the stream once createFromStream has decoded it; a URI that
        // cannot be opened lands in the IOException branch.
        try (InputStream inputStream = getContentResolver().openInputStream(Uri.parse(playerBackgroundUriStr))) {
            background = Drawable.createFromStream(inputStream, playerBackgroundUriStr);
            rootLayout.setBackground(background);
        }  catch (IOException e) {
            background = getResources().getDrawable(R.drawable.defaultback);
        }
        super.onResume();
    }


        private LinearLayout contentLayout;
        ListView videoList;
        /**
         * Static, so it outlives this activity instance; every reader calls moveToPosition before
         * reading, so its current row is never relied on.
         */
        public static Cursor videoCursor;
        public static int columnIndex;
        /**
         * The value getCount returns; it is 0 when the query yields no cursor, which gives an
         * empty list.
         */
        public static int videoCount;

        int iconRes = R.mipmap.ic_launcher;
        String albumName;

        RelativeLayout rootLayout;
        Drawable background;
        TextView statusText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
            setContentView(R.layout.videos_list);

            overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);

            statusText = findViewById(R.id.nativestatus);
            statusText.setText( "LOADING..." );

            contentLayout = findViewById(R.id.firstlinear);

            RelativeLayout subBanner = findViewById(R.id.banner);
        subBanner.setVisibility(View.VISIBLE);

        RelativeLayout adContainer = findViewById(R.id.adViewContainer);
        // The banner is added to its container before loadAd, using the placement id from
        // AdConstants and a 50dp-high size.
        adView = new com.facebook.ads.AdView(this, AdConstants.fbBanner, com.facebook.ads.AdSize.BANNER_HEIGHT_50);
        adContainer.addView(adView);
        adView.loadAd();

        adView.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError adError) {

            }

            @Override
            public void onAdLoaded(com.facebook.ads.Ad ad) {
                // The status line reads "LOADING..." until an ad arrives; onError leaves it as is.
                if(statusText !=null){
                    statusText.setText( "" );
                }
            }

            @Override
            public void onAdClicked(com.facebook.ads.Ad ad) {

            }

            @Override
            public void onLoggingImpression(com.facebook.ads.Ad ad) {

            }
        });

            rootLayout = findViewById(R.id.l1);
            // Load image
            String playerBackgroundUriStr = PreferenceManager.getDefaultSharedPreferences(this).getString("image", String.valueOf(getResources().getDrawable(R.drawable.defaultback)));
            try (InputStream inputStream = getContentResolver().openInputStream(Uri.parse(playerBackgroundUriStr))) {
                background = Drawable.createFromStream(inputStream, playerBackgroundUriStr);
                rootLayout.setBackground(background);
            }  catch (IOException e) {
                background = getResources().getDrawable(R.drawable.defaultback);
            }

            try {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // A weight only takes effect when the parent is a LinearLayout; any exception in this
            // block is printed and skipped, so onCreate still reaches loadVideos.
            params.weight = 100;
            contentLayout.setLayoutParams(params);
        }  catch (Exception e) {
            e.printStackTrace();   }

            // getExtras returns null for an intent with no extras, so the caller must send
            // "albumfilename".
            Bundle extras = getIntent().getExtras();
            albumName = extras.getString("albumfilename");
            loadVideos();
        }

        private List<File> videoFiles;
        private void loadVideos() {
            final String[] columns = {MediaStore.Video.Media.DATA, MediaStore.Video.Media._ID, MediaStore.Video.Media.TITLE, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.MIME_TYPE, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.SIZE};
            // The album name is bound through the ? placeholder, so quotes in it are matched
            // literally rather than read as SQL.
            final String where = MediaStore.Video.Media.ALBUM + "=?";
            final String[] whereVal = {albumName};
            final String orderBy = MediaStore.Video.Media.TITLE;
            // The static cursor of the list opened before is no longer read, so it is closed here.
            if (videoCursor != null) {
                videoCursor.close();
            }
            videoCursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, columns, where, whereVal, orderBy);
            // A null cursor gives a count of 0 and an empty videoFiles, so the adapter shows no
            // rows.
            videoCount = videoCursor == null ? 0 : videoCursor.getCount();
            videoFiles = new ArrayList<File>();
            if (videoCursor != null) {
                // The cursor starts before its first row; after the loop it sits past the last
                // one, which does no harm because later reads reposition it.
                while (videoCursor.moveToNext()) {
                    String path = videoCursor.getString(videoCursor.getColumnIndex(MediaStore.Video.Media.DATA));
                    // One File per row in the cursor's title order, so videoFiles.get(position)
                    // matches cursor row position.
                    File file = new File(path);
                    videoFiles.add(file);
                }
            }

            videoList = findViewById(R.id.PhoneVideoList);
            // The adapter is attached only after videoCount and videoFiles are filled, because
            // getCount and the click listener read them directly.
            videoList.setAdapter(new VideoListAdapter(getApplicationContext()));
            videoList.setOnItemClickListener(itemClickListener);
        }
        private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView <?> parent, View view, int position, long id) {


                // Position is both the cursor row and the videoFiles index. For example, tapping
                // the third row reads cursor row 2 and videoFiles.get(2).
                columnIndex = videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
                videoCursor.moveToPosition(position);
                Intent mainPlayerIntent = new Intent(AllVideoDataList.this, MainPlayerActivity.class);
                String videoPath=(videoCursor.getString(columnIndex));
                File videoFile = new File(videoPath);
                Uri uri = FileProvider.getUriForFile(AllVideoDataList.this,
                        "myplayer.hdviewwith.photobackgroundthemes.provider",
                        videoFile);

                Log.e("path",""+videoFiles.get(position).getPath());
               // The player gets the plain file path from videoFiles under the "key_file_path"
               // extra.
               mainPlayerIntent.putExtra("key_file_path", videoFiles.get(position).getPath());

                startActivity(mainPlayerIntent);
            }
        };
        /**
         * getItem and getItemId both return the position itself, so callers get an index, not a
         * video record.
         */
        public class VideoListAdapter extends BaseAdapter
        {
            private Context context;
            public VideoListAdapter(Context c)
            {
                context = c;
            }

            @Override
            public int getCount()
            {
                return videoCount;
            }

            @Override
            public Object getItem(int position)
            {
                return position;
            }

            @Override
            public long getItemId(int position)
            {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View inflatedView;
                // A recycled row is reused and its thumbnail, title and duration are all set again
                // below, so nothing from its old position stays visible.
                if (convertView == null)
                {
                    inflatedView = inflater.inflate(R.layout.listitem2, null);
                }
                else inflatedView = convertView;

                // Applying rotation
                Animation rotation;
                ImageView playButton = inflatedView.findViewById(R.id.play_btn);
                // A fresh rotation is loaded and started on every bind, including recycled rows.
                rotation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.couple_rotate1);
                playButton.startAnimation(rotation);
                //titel
                TextView titleText =  inflatedView.findViewById(R.id.title);
                TextView descText = inflatedView.findViewById(R.id.desc);
                TextView durationText = inflatedView.findViewById(R.id.duration);


                ImageView thumbImage=inflatedView.findViewById(R.id.thumbimg);
                //video(thumb images)
                columnIndex = videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
                videoCursor.moveToPosition(position);
                String videoPath = videoCursor.getString(columnIndex);
                try
                {

                    // Glide loads a still from the local video path into the thumbnail,
                    // center-cropped to the ImageView.
                    Glide.with(context).load(videoPath).centerCrop().into(thumbImage);
                }
                catch (Exception ioe){}

                // Video title
                columnIndex = videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME);
                videoCursor.moveToPosition(position);
                String videoTitle=videoCursor.getString(columnIndex);
                titleText.setText(videoTitle);

                // video size (not displayed)
                columnIndex = videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE);
                videoCursor.moveToPosition(position);

                // Duration as minutes:seconds
                columnIndex = videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION);
                videoCursor.moveToPosition(position);
                // DURATION is in milliseconds; a missing one reads as 0. Integer division drops the
                // remainder, so 1999 ms shows as 0:01.
                int videoDuration = videoCursor.getInt(columnIndex) / 1000;
                // Worked example: 125000 ms gives 125 s, then 125 / 60 = 2 and 125 % 60 = 5,
                // padded to "2:05". Minutes are not rolled into hours, so 3725 s shows as "62:05".
                durationText.setText(Integer.toString(videoDuration / 60) + ":" + (videoDuration % 60 < 10 ? "0" : "") + Integer.toString(videoDuration % 60));
                return inflatedView;
            }
        }

        /**
         * Plays the reverse of the slide-in set in onCreate. It is called after
         * super.onBackPressed, so it applies to the closing transition.
         */
        public void onBackPressed() {
            super.onBackPressed();
            overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
        }


}
