/*
 * Lists the distinct album names of the device's videos from MediaStore in a ListView, over a
 * background image and with an icon tint read from the default shared preferences. The album
 * cursor is opened in loadAlbums, read by the adapter's getView and both click paths, and closed
 * in onDestroyView, so onCreateView must run loadAlbums before onResume touches the adapter. A row
 * click records its position and either opens AllVideoDataList at once or first shows a loaded
 * interstitial ad. The album is then opened in onAdClosed.
 */
package myplayer.hdviewwith.photobackgroundthemes;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;

public class AlbumFragment extends Fragment {
	private com.google.android.gms.ads.InterstitialAd interstitialAd;
	private LinearLayout backgroundLayout;
	ListView albumListView;
	private LinearLayout firstLinearLayout;
	ProgressDialog progressDialog;
	SharedPreferences preferences;
	Drawable background;
	AlbumAdapter adapter;
	/**
	 * Row count cached when the cursor is queried; getCount returns it, so the list size stays
	 * fixed until loadAlbums runs again.
	 */
	int albumCount;
	/*
	 * to create cursor for album
	 */
	private Cursor albumCursor;
	/**
	 * Column index is looked up again before every read, so this field is only a shared scratch
	 * value.
	 */
	private int albumColumnIndex;
	int albumType = 1; // album mode flag passed to the video list
	/**
	 * Ad callbacks carry no row, so the click stores its position here for onAdClosed to read.
	 */
	int clickedPosition;

	@Override
	public void onResume() {
		// Reloading the background here makes a change to the "image" preference show when the
		// fragment comes back into view.
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
		String userSelectedImageSource = preferences.getString("image", String.valueOf(getResources().getDrawable(R.drawable.defaultback)));
		try (InputStream inputStream = getActivity().getContentResolver().openInputStream(Uri.parse(userSelectedImageSource))) {
			background = Drawable.createFromStream(inputStream, userSelectedImageSource);
			backgroundLayout.setBackground(background);
		} catch (IOException e) {
			background = getResources().getDrawable(R.drawable.defaultback);
		}
		// Redrawing the rows makes getView re-read the icon tint preference.
		adapter.notifyDataSetChanged();
		super.onResume();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View viewFragment = inflater.inflate(R.layout.folder_vid_activity, container, false);

		firstLinearLayout = viewFragment.findViewById(R.id.firstlinear);

		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage("Please Wait Ads is Loading");

		/**
		 * prepare the LOAD Ad when the activity is displayed.
		 */
		// admob

		interstitialAd = new com.google.android.gms.ads.InterstitialAd(getActivity());
		interstitialAd.setAdUnitId(AdConstants.adInter);
		interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
			@Override
			public void onAdClosed() {
				// Closes the dialog that the click handler showed before the ad.
				progressDialog.dismiss();

				/*
				 * open the album at the clicked position
				 */
				albumColumnIndex = albumCursor.getColumnIndexOrThrow(MediaStore.Video.Media.ALBUM);
				// Uses the position saved by the click, because the cursor may have been moved by
				// getView since then.
				albumCursor.moveToPosition(clickedPosition);
				String albumFileName = albumCursor.getString(albumColumnIndex);
				// Rows with a null album name open nothing.
				if (null != albumFileName) {
					Intent intent = new Intent(getContext(), AllVideoDataList.class);
					intent.putExtra("albumfilename", albumFileName);
					intent.putExtra("album", albumType);
					startActivity(intent);
				}

				/**
				 * load the next Ad.
				 */
				com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder()
						.addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
						.build();
				// A shown interstitial is used up, so a new one is requested for the next click.
				interstitialAd.loadAd(adRequest);
			}

			@Override
			public void onAdLoaded() {
			}
		});
		// admob
		com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder()
				.addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
				.build();
		// Until this first load finishes, isLoaded is false and clicks open the album directly.
		interstitialAd.loadAd(adRequest);

		backgroundLayout = viewFragment.findViewById(R.id.ll);

		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
		// Without an "image" preference, this default string is parsed as the URI.
		String userSelectedImageSource = preferences.getString("image", String.valueOf(getResources().getDrawable(R.drawable.defaultback)));

		try (InputStream inputStream = getActivity().getContentResolver().openInputStream(Uri.parse(userSelectedImageSource))) {
			background = Drawable.createFromStream(inputStream, userSelectedImageSource);
			backgroundLayout.setBackground(background);
		} catch (IOException e) {
			background = getResources().getDrawable(R.drawable.defaultback);
		}
		try {

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.weight = 100f;
			firstLinearLayout.setLayoutParams(params);
		} catch (Exception e) {

			e.printStackTrace();
		}

		albumListView = viewFragment.findViewById(R.id.PhoneVideo);
		// albumListView must be assigned first, because loadAlbums attaches the adapter and click
		// listener to it.
		loadAlbums(); /*
					 * call the function to show album
					 */

		return viewFragment;
	}

	@Override
	public void onDestroyView() {
		// Each new view queries its own album cursor, so this view's one is closed with it.
		if (albumCursor != null) {
			albumCursor.close();
		}
		super.onDestroyView();
	}

	private void loadAlbums() {
		// The "DISTINCT " prefix in the projection gives one row per album name, and COLLATE
		// LOCALIZED orders the names by the device locale.
		albumCursor = getActivity().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
				new String[] { "DISTINCT " + MediaStore.Video.Media.ALBUM }, null, null,
				MediaStore.Video.Media.ALBUM + " COLLATE LOCALIZED ASC");
		// A null cursor is counted as 0 rows, so the list shows empty.
		albumCount = albumCursor == null ? 0 : albumCursor.getCount();
		adapter = new AlbumAdapter(getActivity());
		albumListView.setAdapter(adapter);
		albumListView.setOnItemClickListener(itemClickListener);

	}

	// album Adapter file for Album Name
	public class AlbumAdapter extends BaseAdapter {
		private Context context;

		public AlbumAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return albumCount;
		}

		@Override
		public Object getItem(int position) {
			// The item is the row position itself, not the album name.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = convertView;
			if (null == view) {

				view = inflater.inflate(R.layout.listitem1, null);

			}
			preferences = PreferenceManager.getDefaultSharedPreferences(context);
			String userSelectedImageSource = preferences.getString("image", null);
			// Falls back to the default_action_bar color when no tint has been chosen.
			int iconColor = preferences.getInt("key_color_type_1", getResources().getColor(R.color.default_action_bar));

			ImageView albumIcon = view.findViewById(R.id.imageView1);
			albumIcon.setColorFilter(iconColor);

			// sets the values

			TextView albumtext = view.findViewById(R.id.text);
			albumColumnIndex = albumCursor.getColumnIndexOrThrow(MediaStore.Video.Media.ALBUM);
			// The cursor is shared with the click handlers, so each reader moves it to its own row
			// before reading.
			albumCursor.moveToPosition(position);
			albumtext.setText(albumCursor.getString(albumColumnIndex));
			return view;
		}

	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			System.gc();
			clickedPosition = position;
			/**
			 * show the interstitial if it is loaded, otherwise open the album directly
			 */
			if (interstitialAd.isLoaded()) {
				// The dialog stays up for 1000 ms before the ad shows, and onAdClosed dismisses
				// it.
				progressDialog.show();
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						interstitialAd.show();
					}
				}, 1000);
			}
			else {

				/*
				 * get the album column index from the database and move to
				 * the position
				 */
				albumColumnIndex = albumCursor.getColumnIndexOrThrow(MediaStore.Video.Media.ALBUM);
				albumCursor.moveToPosition(position);
				String albumFileName = albumCursor.getString(albumColumnIndex);
				if (null != albumFileName) {
					Intent intent = new Intent(getContext(), AllVideoDataList.class);
					/*
					 * pass the album name and the album mode
					 */
					intent.putExtra("albumfilename", albumFileName);
					// Passes the album mode flag of 1 so the list filters by album name.
					intent.putExtra("album", albumType);
					startActivity(intent);

				}
			}
		}
	};
}
