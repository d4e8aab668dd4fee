/*
 * Lists every video the MediaStore holds on external storage and opens the tapped one in
 * MainPlayerActivity by file path. loadVideos queries the provider into a static cursor and builds
 * a parallel list of File objects in the same row order. VideoAdapter then reads each row's name,
 * thumbnail path and duration straight from that cursor by position. The fragment background is
 * loaded from an image URI kept in the default SharedPreferences, both when the view is created
 * and on every resume.
 */
package myplayer.hdviewwith.photobackgroundthemes;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class VideoListFragment extends Fragment {
    /**
     * Static, so one cursor is shared by every instance of this fragment. Each loadVideos call
     * replaces it, and both the adapter and the click listener move it to the row they need.
     */
    public static Cursor videoCursor;
    /**
     * Row count of the last query, or 0 when the query returned null; VideoAdapter reports it as
     * its item count.
     */
    public static int videoCount;
    /**
     * Scratch column index that each lookup overwrites, so it is only valid right after its own
     * getColumnIndexOrThrow call.
     */
    public static int columnIndex;
    /**
     * Holds one File per cursor row in the same order, so index i matches list position i.
     */
    private List<File> videoFiles;
    ListView videoList;
    String currentPath;
    int selectedPosition;
    String lastPath = null;
    String selectionArg;
    int defaultIcon = R.mipmap.ic_launcher;
    String subtitle = null;
    private LinearLayout containerLayout;
    RelativeLayout backgroundLayout;
    Drawable backgroundDrawable;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    private AdapterView.OnItemClickListener itemClickListener=new  AdapterView.OnItemClickListener(){
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            // The cursor is positioned here, but the path sent to the player comes from videoFiles
            // at the same index.
            selectedPosition = position;
            VideoListFragment.columnIndex = VideoListFragment.videoCursor
                    .getColumnIndexOrThrow("_data");
            VideoListFragment.videoCursor.moveToPosition(position);
            Intent i = new Intent(getContext(),MainPlayerActivity.class);
            String path = VideoListFragment.videoCursor.getString(VideoListFragment.columnIndex);
            File videoFile = new File(path);
            FileProvider.getUriForFile(VideoListFragment.this.getContext(), "myplayer.hdviewwith.photobackgroundthemes.provider", videoFile);
            Log.e("path",videoFiles.get(position).getPath()+"");
            // MainPlayerActivity receives the absolute path from the DATA column under
            // "key_file_path".
            i.putExtra("key_file_path", videoFiles.get(position).getPath());
            startActivity(i);
        }
    };

    private void loadVideos() {
        String[] projection = new String[]{ MediaStore.Video.VideoColumns.DATA, MediaStore.Video.Media._ID,
                MediaStore.Video.VideoColumns.TITLE, MediaStore.Video.VideoColumns.DISPLAY_NAME,
                MediaStore.Video.VideoColumns.MIME_TYPE, MediaStore.Video.Media.DURATION,
                MediaStore.Video.VideoColumns.SIZE};
        String[] selectionArgs = new String[]{selectionArg};
        // The static cursor of the list built before is no longer read, so it is closed here.
        if (videoCursor != null) {
            videoCursor.close();
        }
        // There is no selection and no sort order, so every external video row is returned in the
        // provider's default order.
        videoCursor = getActivity().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
        // query may return null, which leaves an empty list rather than failing.
        videoCount = videoCursor == null ? 0 : videoCursor.getCount();
        videoFiles = new ArrayList<File>();
        if (videoCursor != null) {
            // A new cursor starts before the first row, so moveToNext visits each row once.
            // Afterwards it sits past the end, which is why later reads call moveToPosition.
            while (videoCursor.moveToNext()) {
                currentPath = videoCursor.getString(videoCursor.getColumnIndex(MediaStore.Video.VideoColumns.DATA));
                videoFiles.add(new File(currentPath));
            }
        }
        // A new adapter is set on every load, so its count picks up the fresh videoCount.
        videoList.setAdapter(new VideoAdapter(getActivity()));
        videoList.setOnItemClickListener(itemClickListener);


    }

    @Override
    public void onResume() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        String imagePath = sharedPreferences.getString("image", String.valueOf(getResources().getDrawable(R.drawable.defaultback)));
        // try-with-resources closes the stream once the drawable is decoded, and the URI string
        // also serves as the drawable's source name.
        try (InputStream inputStream = getActivity().getContentResolver().openInputStream(Uri.parse(imagePath))) {
            backgroundDrawable = Drawable.createFromStream(inputStream, imagePath);
            backgroundLayout.setBackground(backgroundDrawable);
        } catch (IOException e) {
            backgroundDrawable = getResources().getDrawable(R.drawable.defaultback);
        }

        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.videos_list, container, false);
        containerLayout = fragmentView.findViewById(R.id.firstlinear);
        backgroundLayout = fragmentView.findViewById(R.id.l1);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // The same background load runs in onResume, so a change to the "image" preference made
        // while this fragment was paused shows on return.
        String imagePath = sharedPreferences.getString("image", String.valueOf(getResources().getDrawable(R.drawable.defaultback)));
        try (InputStream inputStream = getActivity().getContentResolver().openInputStream(Uri.parse(imagePath))) {
            backgroundDrawable = Drawable.createFromStream(inputStream, imagePath);
            backgroundLayout.setBackground(backgroundDrawable);
        } catch (IOException e) {
            backgroundDrawable = getResources().getDrawable(R.drawable.defaultback);
        }
        try {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // The weight only takes effect if the parent is a LinearLayout. The try prints and
            // ignores any exception from setting the parameters.
            params.weight = 100.0f;
            containerLayout.setLayoutParams(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // videoList has to be found before loadVideos runs, because loadVideos sets the adapter on
        // it.
        videoList = fragmentView.findViewById(R.id.PhoneVideoList);

        loadVideos();
        return fragmentView;
    }

    /**
     * Binds rows by position from the static cursor rather than from a held data list, so it shows
     * whatever the last loadVideos query returned.
     */
    public class VideoAdapter extends BaseAdapter {
        private Context context;

        public VideoAdapter(Context context) {
            this.context = context;
        }

        public int getCount() {
            return videoCount;
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View child, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            if (child == null) {
                // Inflating with a null parent drops the layout params set on the row's root in
                // XML.
                child = inflater.inflate(R.layout.listitem2, null);

            }
            ImageView playButton=child.findViewById(R.id.play_btn);
            // The rotation animation restarts each time a row is bound, including recycled rows.
            playButton.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.couple_rotate1));
            final TextView title = child
                    .findViewById(R.id.title);
            final TextView desc = child
                    .findViewById(R.id.desc);
            final TextView duration = child
                    .findViewById(R.id.duration);
            final ImageView thumbImage = child
                    .findViewById(R.id.thumbimg);
            // Each column is resolved and the cursor moved to this row before reading, because the
            // click listener and other getView calls move the shared cursor in between.
            VideoListFragment.columnIndex = VideoListFragment.videoCursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATA);
            VideoListFragment.videoCursor.moveToPosition(position);
            String path = VideoListFragment.videoCursor.getString(VideoListFragment.columnIndex);
            currentPath = VideoListFragment.videoCursor.getString(VideoListFragment.columnIndex);
            // Glide loads the thumbnail from the file path itself and centre-crops it into the
            // image view.
            Glide.with(context)
                    .load(path)
                    .centerCrop()
                    .into(thumbImage);
            VideoListFragment.columnIndex = VideoListFragment.videoCursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME);
            VideoListFragment.videoCursor.moveToPosition(position);
            title.setText(VideoListFragment.videoCursor.getString(VideoListFragment.columnIndex));
            VideoListFragment.columnIndex = VideoListFragment.videoCursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.SIZE);
            VideoListFragment.videoCursor.moveToPosition(position);
            VideoListFragment.columnIndex = VideoListFragment.videoCursor
                    .getColumnIndexOrThrow(MediaStore.Video.Media.DURATION);
            VideoListFragment.videoCursor.moveToPosition(position);
            try {
                // DURATION is in milliseconds. Example: 125000 → 125 s → "2:05"; seconds are
                // zero-padded.
                int d = Integer
                        .parseInt(VideoListFragment.videoCursor.getString(VideoListFragment.columnIndex));

                // Minutes are not split into hours: 3725000 ms gives 3725 s, which is 62 min and 5
                // s, shown as "62:05".
                duration.setText(Integer.toString((d / 1000) / 60) + ":" + ((d / 1000) % 60 < 10 ? "0" : "") + Integer.toString((d / 1000) % 60));
            } catch (Exception e) {
                // A null or non-numeric duration makes parseInt throw, and the row then shows
                // "0:00".
                duration.setText("0:00");

            }

            return child;
        }
    }
}
