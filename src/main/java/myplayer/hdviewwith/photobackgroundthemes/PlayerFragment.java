/*
 * Plays the media files found in the folder of one opened file, using a MediaPlayer that draws
 * onto a TextureView, with on-screen controls and touch gestures. setFilePath must run before
 * onViewCreated. onViewCreated wires every listener, creates the player, builds the playlist from
 * the file's parent folder and calls loadCurrentFile, which resets the player and prepares it
 * asynchronously. The prepared callback sizes the video view and starts playback, and the
 * completion callback later calls playNext, which follows repeatMode. Touches go through a
 * GestureDetector: horizontal scrolls seek in half-second steps, and vertical scrolls change
 * window brightness on the left half or music volume on the right half. The player and the
 * playlist are public static fields shared with other code, and onDestroy releases the player and
 * sets it to null.
 */
package myplayer.hdviewwith.photobackgroundthemes;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * One object is handed out by getInstance. It implements the TextureView listener so the player
 * gets a Surface, the touch listener for the delayed hiding of bars, and DialogCallback so the
 * timer and resume dialogs report back through onDialogResult.
 */
@SuppressWarnings("deprecation")
public class PlayerFragment extends Fragment implements TextureView.SurfaceTextureListener,
    View.OnTouchListener, DialogCallback
{
  /**
   * Set only by getInstance. Nothing in this class resets it, so later calls return the same
   * object even after its view is destroyed.
   */
  private static PlayerFragment instance;

  /**
   * Created in onViewCreated, then released and set to null in onDestroy. isPlaying, hasPlayer,
   * getTimeText and the progress loop check for null before using it.
   */
  public static MediaPlayer mediaPlayer;
  private Handler handler;
  /**
   * Rebuilt in onViewCreated from the opened file's folder. toggleShuffle reorders it in place,
   * and playlistIndex always refers to a position in its current order.
   */
  public static List<File> playlist;
  /**
   * Snapshot of the folder order taken before any shuffle. Turning shuffle off copies it back into
   * playlist.
   */
  private List<File> originalPlaylist;
  /**
   * Position of the current file in playlist. indexOf gives -1 when the file is not in the list,
   * which is why onPause checks the range before using it.
   */
  private int playlistIndex;
  /**
   * The path passed to setFilePath. loadCurrentFile compares against it so the resume dialog is
   * offered only for the file that was opened, not for files reached by next or previous.
   */
  private String filePath;
  /**
   * Length of the prepared file in milliseconds, taken in onPrepared. It is used as the seek bar
   * maximum and in both time texts.
   */
  private int duration;
  /**
   * Highest index of the music stream. adjustVolume uses it as the clamp, and the volume bar
   * listener uses it as the divisor for the percentage readout.
   */
  private int maxVolume;

  /**
   * onViewCreated starts every view at 1. cycleRepeatMode moves it through 0, 1, 2 and back to 0,
   * and playNext and playPrevious branch on it.
   */
  private int repeatMode; // 0: No repeat, 1: Repeat All, 2: Repeat One
  /**
   * Matches the option order in showTimerDialog, so a chosen list index can be stored directly.
   * setSleepTimer is the only method that changes it after setup.
   */
  private int timerMode; // 0: Off, 1: 15 minutes, 2: 30 minutes, 3: 60 minutes, 4: 90 minutes, 5: 120 minutes
  /**
   * Default shared preferences, fetched in onCreateView.
   */
  SharedPreferences prefs;

  /**
   * True while playlist is in shuffled order. It only switches the icon state; the reordering
   * itself is done once, inside toggleShuffle.
   */
  private boolean shuffleEnabled;
  /**
   * While true, seek and onScroll ignore gestures, and the system UI listener shows only the
   * unlock button.
   */
  private boolean locked;
  /**
   * Records the orientation last requested. onViewCreated loads the stored flag and then calls
   * toggleOrientation, which flips it first, so a stored true ends up requesting landscape.
   */
  private boolean portrait;

  /**
   * Built in onViewCreated. The root view's touch listener feeds it every event and returns its
   * result.
   */
  private GestureDetector gestureDetector;

  private TextView titleText;
  private TextView infoText;
  private TextView timeText;
  private TextView speedText;
  private SeekBar seekBarSpeed;
  private SeekBar seekBarVolume;
  private SeekBar seekBarBrightness;
  TextView brightnessText;
  TextView volumeText;
  private TextureView textureView;
  private View topArea;
  private View bottomArea;
  private View leftArea;
  private View rightArea;
  private SeekBar seekBar;
  private Button btnRepeat;
  private Button btnShuffle;
  private Button btnTimer;
  private Button btnPlaylist;
  private Button btnSettings;
  private Button btnLock;
  private Button btnUnlock;
  private Button btnPrevious;
  private Button btnPlay;
  private Button btnNext;
  private Button btnRotate;
  private Button btnBrightness;
  private Button btnVolume;

  private Button btnFastForward;
  private Button btnRewind;

  private ImageView audioIcon;

  /**
   * Millisecond timestamps that throttle gestures against each other. A horizontal seek needs one
   * second since the last vertical drag (lastGestureTime), and a vertical drag needs one second
   * since the last seek (lastSeekTime). For example, a seek at 5000 blocks vertical drags until
   * 6000.
   */
  Long lastSeekTime, lastGestureTime;

  // gesture control
  private boolean wasPlayingBeforeGesture;
  /**
   * -1 means no volume drag is in progress. The first step of a drag stores the stream volume as
   * the base, each later step is computed from that base, and the finger lift in onTouch resets it
   * to -1.
   */
  private int savedVolume = -1;
  /**
   * Same sentinel scheme as savedVolume, but for the window brightness fraction at the start of a
   * vertical drag on the left half.
   */
  private float savedBrightness = -1;
  /**
   * Set by the seek bar drag and the speed label. The two-second auto-hide skips one hide when it
   * is true and clears it either way, so it lasts for one cycle.
   */
  private boolean keepUiVisible;

  /**
   * Created only on API 23 and later. The speed bar edits it, and onPrepared applies it again to
   * each newly prepared file.
   */
  private PlaybackParams playbackParams;

  private Activity activity;
  private View decorView;
  /**
   * Carries only the sleep timer's finishRunnable, so removing callbacks from it never stops the
   * progress updates posted on handler.
   */
  private Handler uiHandler;

  AudioManager audioManager;
  private View rootView;
  private PhoneStateListener phoneStateListener;
  /**
   * Wraps the TextureView's SurfaceTexture while it exists. It is created when the texture becomes
   * available and released when the texture is destroyed.
   */
  private Surface videoSurface;

  @Override
  public View onCreateView(LayoutInflater inflater,
                           ViewGroup container,
                           Bundle savedInstanceState)
  {
    super.onCreateView(inflater, container, savedInstanceState);

    // attachToRoot is false because the fragment framework adds the returned view to the container
    // itself.
    rootView = inflater.inflate(R.layout.fragment_player, container, false);
    // audio manager
    audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
    audioIcon = rootView.findViewById(R.id.audio_icon);
    // audio max volume
    maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

    btnFastForward = rootView.findViewById(R.id.fast_forward_ten_sec);
    btnRewind = rootView.findViewById(R.id.rewind_ten_sec);
    infoText = rootView.findViewById(R.id.information);
    titleText = rootView.findViewById(R.id.title);
    timeText = rootView.findViewById(R.id.time);
    speedText = rootView.findViewById(R.id.speed);
    seekBarSpeed = rootView.findViewById(R.id.seek_bar_speed);
    textureView = rootView.findViewById(R.id.texture_view);
    topArea = rootView.findViewById(R.id.top_area);
    bottomArea = rootView.findViewById(R.id.bottom_area);
    leftArea = rootView.findViewById(R.id.left_area);
    rightArea = rootView.findViewById(R.id.right_area);
    btnUnlock = rootView.findViewById(R.id.unlock);
    btnRepeat = rootView.findViewById(R.id.repeat);
    btnShuffle = rootView.findViewById(R.id.shuffle);
    btnTimer = rootView.findViewById(R.id.timer);
    btnPlaylist = rootView.findViewById(R.id.playlist);
    btnSettings = rootView.findViewById(R.id.settings);
    btnLock = rootView.findViewById(R.id.lock);
    btnPrevious = rootView.findViewById(R.id.previous);
    btnPlay = rootView.findViewById(R.id.play);
    btnNext = rootView.findViewById(R.id.next);
    // Both throttle stamps start at creation time, so during the first second after the view is
    // created neither a horizontal seek nor a vertical drag is accepted.
    lastGestureTime = lastSeekTime = System.currentTimeMillis();

    // gesture
    volumeText = rootView.findViewById(R.id.textvolume);
    brightnessText = rootView.findViewById(R.id.textbrightness);
    btnRotate = rootView.findViewById(R.id.rotate);
    btnBrightness = rootView.findViewById(R.id.brightness);
    btnVolume = rootView.findViewById(R.id.sound_volume);

    seekBarBrightness = rootView.findViewById(R.id.seek_bar_brightness);
    seekBarVolume = rootView.findViewById(R.id.seek_bar_sound_volume);
    // The bar's range equals the stream's volume steps, so progress is the volume index itself.
    seekBarVolume.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
    seekBarVolume.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

    seekBarVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
    {
      @Override
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
      {
        // This runs for programmatic setProgress calls as well as for drags, so adjustVolume
        // changes the real volume only through this listener.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
        int value;

        // The readout is a percentage of the maximum. For example, with maxVolume 15 and progress
        // 6, the text shows 6 * 100 / 15 = 40.
        if (progress > 0)
        {
          value = progress * 100 / maxVolume;
        } else // mute
        {
          value = progress;
        }
        // Only one readout is shown at a time, so the brightness text is hidden while the volume
        // changes.
        brightnessText.setVisibility(View.GONE);
        volumeText.setText(String.valueOf(value));
      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar)
      {

      }

      @Override
      public void onStopTrackingTouch(SeekBar seekBar)
      {

      }
    });

    seekBarBrightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
    {
      @Override
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
      {
        // Only a drag sets the window; swipes set it themselves and then move the bar. The bar's
        // maximum depends on what showed it, so the level is progress over maximum.
        if (fromUser)
        {
          WindowManager.LayoutParams layout = activity.getWindow().getAttributes();
          // For example, progress 7 on the 10-step bar from showBrightnessBar gives 0.7, and
          // progress 70 on a bar with maximum 100 gives the same 0.7.
          layout.screenBrightness = (float) progress / seekBar.getMax();
          activity.getWindow().setAttributes(layout);
        }
      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar)
      {

      }

      @Override
      public void onStopTrackingTouch(SeekBar seekBar)
      {

      }
    });
    // gesture

    seekBar = rootView.findViewById(R.id.seek_bar);

    // Kept in a field for togglePlayPause. The other methods fetch the default preferences again
    // when they need them.
    prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

    // onViewCreated replaces this listener with one that handles finger lift, calls back into
    // onTouch and feeds the gesture detector.
    rootView.setOnTouchListener(this);
    return rootView;
  }

  /**
   * Creates the fragment on the first call and returns the same object on every later call. There
   * is no locking.
   */
  public static PlayerFragment getInstance()
  {
    if (instance == null)
    {
      instance = new PlayerFragment();
    }
    return instance;
  }

  /**
   * Reposts itself every 100 ms while the player exists, so the loop stops by itself once
   * onDestroy has set the player to null. postDelayed sits inside the try after updateProgress, so
   * if the update throws, the loop is not reposted until the next onResume.
   */
  private Runnable progressUpdater = new Runnable()
  {
    @Override
    public void run()
    {
      try
      {
        if (mediaPlayer != null)
        {
          updateProgress(mediaPlayer.getCurrentPosition());
          handler.postDelayed(this, 100);
        }
      } catch (Exception e)
      {

      }

    }
  };

  /**
   * Kept as a field so onDestroy can cancel the one-second wait that follows a completed file.
   */
  private Runnable nextRunnable = new Runnable()
  {
    @Override
    public void run()
    {
      playNext();
    }
  };

  /**
   * Posted by setSleepTimer. When it runs it closes the hosting activity, which ends playback
   * through onDestroy.
   */
  private Runnable finishRunnable = new Runnable()
  {
    @Override
    public void run()
    {
      activity.finish();
    }
  };

  /**
   * Each call moves the position by 500 ms. A playing file is paused first and
   * wasPlayingBeforeGesture is set so that lifting the finger resumes it. A forward seek shows the
   * time after the step and a backward seek shows the time before it. For example, forward from
   * 75300 ms gives 75800 ms, which is 75 s and shows "01:15".
   */
  @SuppressLint("WrongConstant")
  public void seek(boolean forward)
  {
    if (!locked)
    {

      if (mediaPlayer.isPlaying())
      {
        wasPlayingBeforeGesture = true;
        pause();
      }

      int currentPosition = mediaPlayer.getCurrentPosition();
      if (forward)
      {
        Log.i("ViewGestureListener", "Forwarding");
        currentPosition = mediaPlayer.getCurrentPosition();

        int millisToAdd = 500;
        currentPosition += millisToAdd;

        int totalSecond = currentPosition / 1000;
        int min = totalSecond / 60;
        int sec = totalSecond - min * 60;

        if (infoText.getVisibility() != View.VISIBLE)
        {
          infoText.setVisibility(View.VISIBLE);
        }

        WindowManager.LayoutParams layout = activity.getWindow().getAttributes();
        activity.getWindow().setAttributes(layout);

        // min - min / 60 * 60 keeps only the minutes within the hour. For example, 3725 s gives 62
        // minutes, which shows as "02:05".
        String time = String.format(Locale.US, "%02d:%02d",
            (min - min / 60 * 60),
            (sec));
        infoText.setText(time);

        mediaPlayer.seekTo(currentPosition);
      } else
      {
        Log.i("ViewGestureListener", "Rewinding");
        int totalSecond = currentPosition / 1000;
        int min = totalSecond / 60;
        int sec = totalSecond - min * 60;
        String currentDurationText = String.format(Locale.US, "%02d:%02d",
            min - min / 60 * 60,
            sec
        );
        if (infoText.getVisibility() != View.VISIBLE)
        {
          infoText.setVisibility(View.VISIBLE);
        }
        infoText.setText(currentDurationText);

        // The position is read again here, so the text above shows where the rewind started, not
        // where it lands.
        currentPosition = mediaPlayer.getCurrentPosition();

        int millisToRemove = 500;
        currentPosition -= millisToRemove;

        mediaPlayer.seekTo(currentPosition);

        WindowManager.LayoutParams layout = activity.getWindow().getAttributes();
        activity.getWindow().setAttributes(layout);
      }
    }
  }

  /**
   * Pixel width from the default display's metrics. onScroll compares the start of a drag with
   * half of this value to pick the brightness side or the volume side.
   */
  public static int getScreenWidth(Context context)
  {
    WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    DisplayMetrics metrics = new DisplayMetrics();
    wm.getDefaultDisplay().getMetrics(metrics);
    return metrics.widthPixels;
  }

  /**
   * onScroll divides the vertical drag distance by this height, so a drag becomes a fraction of
   * the screen.
   */
  public static int getScreenHeight(Context context)
  {
    WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    DisplayMetrics metrics = new DisplayMetrics();
    wm.getDefaultDisplay().getMetrics(metrics);
    return metrics.heightPixels;
  }

  /**
   * Steps that later callbacks depend on run here in a fixed order. The player, the gesture
   * detector, both handlers and playbackParams all exist before the filePath check. So if the
   * activity is finished early, onResume and onDestroy still find the handlers, and onPrepared
   * never sees a null playbackParams on API 23 and later.
   */
  @Override
  public void onViewCreated(View view, Bundle savedInstanceState)
  {
    super.onViewCreated(view, savedInstanceState);
    activity = getActivity();

    // Dialogs that the system restores with the activity have lost their listener.
    Fragment restoredDialog = getFragmentManager().findFragmentByTag(getString(R.string.timer));
    // The lookup uses the same tag strings that showTimerDialog and loadCurrentFile pass to show,
    // so a restored dialog is found under its original tag.
    if (restoredDialog instanceof ListDialogFragment)
    {
      ((ListDialogFragment) restoredDialog).setListener(this);
    }
    restoredDialog = getFragmentManager().findFragmentByTag(getString(R.string.resume_playback));
    if (restoredDialog instanceof AlertDialogFragment)
    {
      ((AlertDialogFragment) restoredDialog).setListener(this);
    }

    // On finger lift, this resumes playback that a gesture paused and hides the readouts. It then
    // still calls onTouch so the delayed hiding of the bars and the reset of the saved levels
    // happen, and it lets the gesture detector see every event.
    rootView.setOnTouchListener(new View.OnTouchListener()
    {
      @Override
      public boolean onTouch(View v, MotionEvent event)
      {
        if (event.getAction() == MotionEvent.ACTION_UP)
        {
          if (wasPlayingBeforeGesture)
          {
            wasPlayingBeforeGesture = false;
            play();
          }
          infoText.setVisibility(View.GONE);
          volumeText.setVisibility(View.GONE);
          brightnessText.setVisibility(View.GONE);
          WindowManager.LayoutParams layout = activity.getWindow().getAttributes();
          activity.getWindow().setAttributes(layout);
        }

        // The value returned by onTouch is ignored. Only the detector's result decides whether the
        // event counts as consumed.
        PlayerFragment.this.onTouch(v, event);
        return gestureDetector.onTouchEvent(event);
      }
    });

    audioIcon.setBackground(FileTypeUtils.getTintedDrawable(activity, R.drawable.ic_file_type_music, 4));

    // Shuffle and timer both start off, so they start dimmed, which is the same state
    // refreshButtons gives them.
    btnShuffle.setAlpha(0.5f);
    btnTimer.setAlpha(0.5f);

    btnUnlock.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        toggleLock();
      }
    });

    btnBrightness.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        showBrightnessBar();
      }
    });

    btnVolume.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        showVolumeBar();
      }
    });

    btnFastForward.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        fastForward();
      }
    });

    btnRewind.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        rewind();
      }
    });

    // Pressed feedback is the same for each button below: dim on down and restore on up. Returning
    // false lets the click listener still receive the tap.
    btnUnlock.setOnTouchListener(new View.OnTouchListener()
    {
      @Override
      public boolean onTouch(View v, MotionEvent event)
      {
        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
          btnUnlock.setAlpha(0.5F);
        } else if (event.getAction() == MotionEvent.ACTION_UP)
        {
          btnUnlock.setAlpha(1F);
        }
        return false;
      }
    });

    btnRepeat.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        cycleRepeatMode();
      }
    });

    btnShuffle.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        toggleShuffle();
      }
    });

    btnTimer.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        showTimerDialog();
      }
    });

    btnPlaylist.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        noop();
      }
    });

    btnSettings.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        openSettings();
      }
    });

    btnLock.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        toggleLock();
      }
    });

    btnPrevious.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        playPrevious();
      }
    });

    btnPlay.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        togglePlayPause();
      }
    });

    btnNext.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        playNext();
      }
    });

    btnRotate.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        toggleOrientation();
      }
    });

    btnPlaylist.setOnTouchListener(new View.OnTouchListener()
    {
      @Override
      public boolean onTouch(View v, MotionEvent event)
      {
        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
          btnPlaylist.setAlpha(0.5F);
        } else if (event.getAction() == MotionEvent.ACTION_UP)
        {
          btnPlaylist.setAlpha(1F);
        }
        return false;
      }
    });

    btnRepeat.setOnTouchListener(new View.OnTouchListener()
    {
      @Override
      public boolean onTouch(View v, MotionEvent event)
      {
        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
          btnRepeat.setAlpha(0.5F);
        } else if (event.getAction() == MotionEvent.ACTION_UP)
        {
          btnRepeat.setAlpha(1F);
        }
        return false;
      }
    });

    btnShuffle.setOnTouchListener(new View.OnTouchListener()
    {
      @Override
      public boolean onTouch(View v, MotionEvent event)
      {
        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
          btnShuffle.setAlpha(0.5F);
        } else if (event.getAction() == MotionEvent.ACTION_UP)
        {
          btnShuffle.setAlpha(1F);
        }
        return false;
      }
    });

    btnTimer.setOnTouchListener(new View.OnTouchListener()
    {
      @Override
      public boolean onTouch(View v, MotionEvent event)
      {
        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
          btnTimer.setAlpha(0.5F);
        } else if (event.getAction() == MotionEvent.ACTION_UP)
        {
          // The timer button stays dimmed after release while timerMode is 0, so its off look
          // remains.
          if (timerMode != 0)
          {
            btnTimer.setAlpha(1F);
          }
        }
        return false;
      }
    });

    btnSettings.setOnTouchListener(new View.OnTouchListener()
    {
      @Override
      public boolean onTouch(View v, MotionEvent event)
      {
        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
          btnSettings.setAlpha(0.5F);
        } else if (event.getAction() == MotionEvent.ACTION_UP)
        {
          btnSettings.setAlpha(1F);
        }
        return false;
      }
    });

    btnLock.setOnTouchListener(new View.OnTouchListener()
    {
      @Override
      public boolean onTouch(View v, MotionEvent event)
      {
        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
          btnLock.setAlpha(0.5F);
        } else if (event.getAction() == MotionEvent.ACTION_UP)
        {
          btnLock.setAlpha(1F);
        }
        return false;
      }
    });

    btnPrevious.setOnTouchListener(new View.OnTouchListener()
    {
      @Override
      public boolean onTouch(View v, MotionEvent event)
      {
        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
          btnPrevious.setAlpha(0.5F);
        } else if (event.getAction() == MotionEvent.ACTION_UP)
        {
          btnPrevious.setAlpha(1F);
        }
        return false;
      }
    });

    btnPlay.setOnTouchListener(new View.OnTouchListener()
    {
      @Override
      public boolean onTouch(View v, MotionEvent event)
      {
        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
          btnPlay.setAlpha(0.5F);
        } else if (event.getAction() == MotionEvent.ACTION_UP)
        {
          btnPlay.setAlpha(1F);
        }
        return false;
      }
    });

    btnNext.setOnTouchListener(new View.OnTouchListener()
    {
      @Override
      public boolean onTouch(View v, MotionEvent event)
      {
        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
          btnNext.setAlpha(0.5F);
        } else if (event.getAction() == MotionEvent.ACTION_UP)
        {
          btnNext.setAlpha(1F);
        }
        return false;
      }
    });

    btnRotate.setOnTouchListener(new View.OnTouchListener()
    {
      @Override
      public boolean onTouch(View v, MotionEvent event)
      {
        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
          btnRotate.setAlpha(0.5F);
        } else if (event.getAction() == MotionEvent.ACTION_UP)
        {
          btnRotate.setAlpha(1F);
        }
        return false;
      }
    });

    btnBrightness.setOnTouchListener(new View.OnTouchListener()
    {
      @Override
      public boolean onTouch(View v, MotionEvent event)
      {
        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
          btnBrightness.setAlpha(0.5F);
        } else if (event.getAction() == MotionEvent.ACTION_UP)
        {
          btnBrightness.setAlpha(1F);
        }
        return false;
      }
    });

    btnVolume.setOnTouchListener(new View.OnTouchListener()
    {
      @Override
      public boolean onTouch(View v, MotionEvent event)
      {
        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
          btnVolume.setAlpha(0.5F);
        } else if (event.getAction() == MotionEvent.ACTION_UP)
        {
          btnVolume.setAlpha(1F);
        }
        return false;
      }
    });

    btnFastForward.setOnTouchListener(new View.OnTouchListener()
    {
      @Override
      public boolean onTouch(View v, MotionEvent event)
      {
        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
          btnFastForward.setAlpha(0.5F);
        } else if (event.getAction() == MotionEvent.ACTION_UP)
        {
          btnFastForward.setAlpha(1F);
        }
        return false;
      }
    });

    btnRewind.setOnTouchListener(new View.OnTouchListener()
    {
      @Override
      public boolean onTouch(View v, MotionEvent event)
      {
        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
          btnRewind.setAlpha(0.5F);
        } else if (event.getAction() == MotionEvent.ACTION_UP)
        {
          btnRewind.setAlpha(1F);
        }
        return false;
      }
    });

    speedText.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        // Speed control needs PlaybackParams, which exist only from API 23. Older systems get a
        // toast instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
        {
          Toast.makeText(activity, R.string.change_playback_speed_os,
              Toast.LENGTH_SHORT).show();
        } else
        {
          // The speed bar is offered only when FileTypeUtils reports type 2 for the current name.
          // keepUiVisible stops the next automatic hide from removing the bar at once.
          if (FileTypeUtils.getFileTypeFromName(getCurrentFileName()) == 2)
          {
            keepUiVisible = true;
            leftArea.setVisibility(View.GONE);
            rightArea.setVisibility(View.GONE);
            seekBarSpeed.setVisibility(View.VISIBLE);
          } else
          {
            Toast.makeText(activity, R.string.change_playback_speed_file,
                Toast.LENGTH_SHORT).show();
          }
        }
      }
    });

    seekBarSpeed.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
    {
      @Override
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
      {
        if (fromUser)
        {
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
          {
            if (FileTypeUtils.getFileTypeFromName(getCurrentFileName()) == 2)
            {
              // The bar's maximum is 14, so progress 0 to 14 maps to 0.2 to 3.0 times speed in 0.2
              // steps. For example, progress 4 gives 1.0 and progress 6 gives 1.4, and %.1f prints
              // one decimal.
              double speed = (progress + 1) * 0.2;
              BigDecimal bigDecimal = new BigDecimal(speed);
              bigDecimal.setScale(1, BigDecimal.ROUND_DOWN);
              String s = String.format(Locale.US, "%1$.1f x", bigDecimal.floatValue());
              speedText.setText(s);

              playbackParams.setSpeed(bigDecimal.floatValue());
              mediaPlayer.setPlaybackParams(playbackParams);
            }
          }
        }
      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar)
      {
        // Grabbing the speed bar starts playback, so a speed change takes effect right away.
        play();
      }

      @Override
      public void onStopTrackingTouch(SeekBar seekBar)
      {
      }
    });

    // The maximum is duration in milliseconds, so progress is a position in milliseconds. A drag
    // seeks and updates the time text at once without waiting for the 100 ms loop.
    seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
    {
      @Override
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
      {
        if (fromUser)
        {
          mediaPlayer.seekTo(progress);
          updateProgress(progress);
        }
      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar)
      {
        keepUiVisible = true;
        // The state is recorded before pausing, so only a file that was actually playing is
        // resumed in onStopTrackingTouch.
        wasPlayingBeforeGesture = mediaPlayer.isPlaying();
        pause();
      }

      @Override
      public void onStopTrackingTouch(SeekBar seekBar)
      {
        if (wasPlayingBeforeGesture)
        {
          wasPlayingBeforeGesture = false;
          play();
        }
      }
    });

    // hideSystemUi sets flags on this view, and the visibility listener below reacts to their
    // changes.
    decorView = activity.getWindow().getDecorView();

    // SYSTEM_UI_FLAG_VISIBLE means the system bars have come back, which hideSystemUi allows on the
    // next touch. That touch is what brings the controls up.
    decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener()
    {
      @Override
      public void onSystemUiVisibilityChange(int visibility)
      {

        if (visibility == View.SYSTEM_UI_FLAG_VISIBLE)
        {
          // While locked, only the unlock button comes back, and the bars are hidden again after
          // one second whatever the auto-hide preference says.
          if (locked)
          {
            // only the unlock button is shown while locked
            btnUnlock.setVisibility(View.VISIBLE);

            new Handler().postDelayed(new Runnable()
            {
              @Override
              public void run()
              {
                hideSystemUi();
              }
            }, 1000);
          } else
          {
            // Not locked: the top, bottom and right areas are shown, while the left area stays
            // hidden.
            WindowManager.LayoutParams layout = activity.getWindow().getAttributes();
            activity.getWindow().setAttributes(layout);
            topArea.setVisibility(View.VISIBLE);
            bottomArea.setVisibility(View.VISIBLE);
            leftArea.setVisibility(View.GONE);
            rightArea.setVisibility(View.VISIBLE);
            /*
             * hide the navigation and status bar again after 2 seconds
             * if auto hide is enabled (default is true)
             */
            new Handler().postDelayed(new Runnable()
            {
              @Override
              public void run()
              {
                SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(activity);
                // The auto-hide preference defaults to true. keepUiVisible is cleared after the
                // check so it holds off exactly one hide.
                if (p.getBoolean("key_ui_auto_hide", true))
                {
                  if (!keepUiVisible)
                  {
                    hideSystemUi();
                  }
                }
                keepUiVisible = false;
              }
            }, 2000);
          }
        } else
        {
          // The comparison is for exact equality with SYSTEM_UI_FLAG_VISIBLE (0), so any nonzero
          // flag value hides every control, bar and readout.
          btnUnlock.setVisibility(View.GONE);
          topArea.setVisibility(View.GONE);
          bottomArea.setVisibility(View.GONE);
          leftArea.setVisibility(View.GONE);
          rightArea.setVisibility(View.GONE);
          seekBarSpeed.setVisibility(View.GONE);
          brightnessText.setVisibility(View.GONE);
          volumeText.setVisibility(View.GONE);
          seekBarBrightness.setVisibility(View.GONE);
          seekBarVolume.setVisibility(View.GONE);
        }
      }
    });

    // A new player is made for each view creation. STREAM_MUSIC matches the stream that the volume
    // bar and the gestures control.
    mediaPlayer = new MediaPlayer();
    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
    // Runs after prepareAsync in loadCurrentFile. The video size is known only from here on, so
    // the layout is fitted here, and the seek bar maximum is set from the fresh duration before
    // playback starts.
    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
    {
      @Override
      public void onPrepared(MediaPlayer mp)
      {
        // fit the texture view to the video size
        adjustVideoLayout();

        titleText.setText(getCurrentFileName());
        duration = mp.getDuration();
        seekBar.setMax(duration);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
          mediaPlayer.setPlaybackParams(playbackParams);
        }

        play();
      }
    });


    /*
     * play video or next video
     */
    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
    {
      @Override
      public void onCompletion(MediaPlayer mp)
      {
        // clear the saved resume position of the finished file
        SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(activity);
        // The path comes from the list at playlistIndex, which still points at the finished file
        // because nextRunnable has not run yet.
        File file = playlist.get(playlistIndex);
        if (file != null)
        {
          SharedPreferences.Editor editor = p.edit();
          editor.remove("key_resume_playback_" + file.getPath());
          editor.apply();
        }
        // Continuous playback defaults to on. playNext then follows repeatMode, posted so the main
        // thread is not held during the wait.
        if (p.getBoolean("key_continuous_playback", true))
        {
          handler.postDelayed(nextRunnable, 1000);

        }
      }
    });

    // onDown returns true so the root listener reports the down event as consumed and the view
    // keeps receiving the rest of the gesture.
    gestureDetector = new GestureDetector(activity,
        new GestureDetector.SimpleOnGestureListener()
        {
          @Override
          public boolean onDown(MotionEvent e)
          {
            return true;
          }

          @Override
          public boolean onSingleTapUp(MotionEvent e)
          {
            // A tap sets the hidden flags again, and the visibility listener then hides the
            // controls once the flags change.
            hideSystemUi();
            return true;
          }

          @Override
          public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
          {
            // Flings are only logged. Seeking and level changes come from onScroll.
            if (e1.getX() < e2.getX())
            {
              Log.e("swipe performed", "Left to Right swipe performed");
            }

            if (e1.getX() > e2.getX())
            {
              Log.e("swipe performed", "Right to Left swipe performed");

            }

            if (e1.getY() < e2.getY())
            {
              Log.e("swipe performed", "Up to Down swipe performed");
            }

            if (e1.getY() > e2.getY())
            {
              Log.e("swipe performed", "Down to Up swipe performed");
            }

            return true;
          }

          /*
           * horizontal swipe seeks, vertical swipe on the left side
           * controls brightness and on the right side controls volume
           */
          @Override
          public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
          {

            // Both differences are measured from the fixed start point e1, not per event, so they
            // grow as the finger travels. diffX is negative when the finger moves right, and diffY
            // is positive when it moves up.
            float diffX = ((e1.getX() - e2.getX()));
            float diffY = ((e1.getY() - e2.getY()));
            long currentGestureTime = System.currentTimeMillis();
            float horizontalStartMargin = 20;
            float verticalStartMargin = 60;

            if (!locked)
            {
              // Any scroll while unlocked pauses a playing file, even one too short to pass a
              // margin. The finger lift resumes it.
              if (mediaPlayer.isPlaying())
              {
                wasPlayingBeforeGesture = true;
                pause();
              }

              if (Math.abs(diffX) > Math.abs(diffY))
              {
                // Horizontal moves must pass 20 px and vertical moves 60 px. For example, a start
                // at x 300 and a current x of 360 gives diffX -60, a forward seek.
                if (Math.abs(diffX) > horizontalStartMargin)
                {
                  // Make sure the user had a 1 second gap since their last swipe
                  if (currentGestureTime >= lastGestureTime + 1000)
                  {
                    lastSeekTime = currentGestureTime;
                    // Because e1 stays fixed, every scroll event after the margin is passed calls
                    // seek again and adds another 500 ms, until a vertical drag updates
                    // lastGestureTime.
                    boolean forward = diffX < 0;
                    seek(forward);


                  }
                }
              } else
              {
                if (Math.abs(diffY) > verticalStartMargin)
                {
                  // make sure the user had a 1 second gap since their last swipe
                  if (currentGestureTime >= lastSeekTime + 1000)
                  {
                    // on left side
                    if (e1.getX() < getScreenWidth(activity) * 0.5)
                    {
                      lastGestureTime = currentGestureTime;
                      // For example, with a screen height of 2000 and diffY 400, the fraction is
                      // 0.2. handleVerticalDrag doubles it to 0.4 and adds it to the brightness
                      // saved at the start. A start exactly at half the width matches neither
                      // side.
                      handleVerticalDrag(diffY / getScreenHeight(activity), 1);

                    } // on right side
                    else if (e1.getX() > getScreenWidth(activity) * 0.5)
                    {
                      lastGestureTime = currentGestureTime;
                      handleVerticalDrag(diffY / getScreenHeight(activity), 2);

                    }
                  }
                }
              }
            }
            return true;
          }
        });

    // Registered here and unregistered in onDestroy with LISTEN_NONE. During ringing the playing
    // state is recorded before pausing, and the idle state resumes playback. Off-hook only pauses,
    // so an outgoing call that never rang does not resume anything afterwards.
    TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);

    phoneStateListener = new PhoneStateListener()
    {
      @Override
      public void onCallStateChanged(int state, String phoneNumber)
      {
        super.onCallStateChanged(state, phoneNumber);
        // pause during calls and resume afterwards
        switch (state)
        {
          case TelephonyManager.CALL_STATE_OFFHOOK:
            pause();
            break;
          case TelephonyManager.CALL_STATE_RINGING:
            wasPlayingBeforeGesture = mediaPlayer.isPlaying();
            pause();
            break;
          case TelephonyManager.CALL_STATE_IDLE:
            if (wasPlayingBeforeGesture)
            {
              wasPlayingBeforeGesture = false;
              play();
            }
            break;
        }
      }
    };
    telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);


    textureView.setSurfaceTextureListener(this);
    // Progress 4 is (4 + 1) * 0.2 = 1.0, which matches the starting label.
    speedText.setText("1.0 x");
    seekBarSpeed.setMax(14);
    seekBarSpeed.setProgress(4);
    SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(activity);

    // restore the saved screen brightness
    WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
    // The fallback is the window's own brightness. The usual -1 (follow the system setting)
    // becomes -10, which the division below turns back into -1.0.
    int brightness = p.getInt("key_player_brightness", (int) (layoutParams.screenBrightness * 10));
    // the stored brightness is in tenths
    layoutParams.screenBrightness = brightness / 10.0f;
    activity.getWindow().setAttributes(layoutParams);
    // Here the bar's maximum is 100 while the stored value is in tenths. showBrightnessBar later
    // sets the maximum to 10, and adjustBrightness sets progress in hundredths.
    seekBarBrightness.setMax(100);
    seekBarBrightness.setProgress(brightness);

    // Playback modes are not kept between views. Each creation starts with Repeat All, timer off,
    // shuffle off and unlocked.
    repeatMode = 1;
    timerMode = 0;
    shuffleEnabled = false;
    locked = false;
    portrait = true;
    wasPlayingBeforeGesture = false;
    keepUiVisible = false;
    handler = new Handler();
    uiHandler = new Handler();

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
    {
      playbackParams = new PlaybackParams();
      playbackParams.setSpeed(1.0f); // Set default speed to 1.0x
    }

    // Check if we have a valid file path
    if (filePath == null || filePath.isEmpty())
    {
      activity.finish();
      return;
    }

    // The playlist is rebuilt from the folder of the opened file, replacing any earlier list.
    File currentFile = new File(filePath);
    // This also replaces the static list that any earlier instance left behind.
    playlist = FileLister.listSortedFiles(activity, currentFile.getParent());

    // Store the original playlist order for shuffle function
    originalPlaylist = new ArrayList<>();
    originalPlaylist.addAll(playlist);

    // indexOf relies on File.equals, which compares paths, so the opened path must have the same
    // form as the listed entry.
    playlistIndex = playlist.indexOf(currentFile);
    loadCurrentFile();
    hideSystemUi();

    // The stored flag is flipped by toggleOrientation, which then applies the orientation and the
    // control margins.
    portrait = p.getBoolean("key_player_orientation", true);
    toggleOrientation();

  }

  /**
   * Zone 1 is the left half and any other zone is the right half. The fraction is doubled, so
   * dragging half the screen height moves across the full range: 0.5 * 2 = 1.0 of brightness, or
   * maxVolume volume steps.
   */
  public void handleVerticalDrag(float distance, int gestureZone)
  {
    if (gestureZone == 1)
    {
      // distance is positive when swiping up and negative when swiping down
      adjustBrightness(distance * 2.0f);
    } else
    {
      adjustVolume(distance * 2.0f);
    }
  }

  /**
   * The level is the brightness captured at the first step of the drag plus the percent, clamped
   * to between 0.01 and 1. For example, a base of 0.4 with percent 0.3 gives 0.7, and the bar and
   * text show 70. A base of -1 (system brightness) or anything up to 0.01 is raised to 0.01 first.
   */
  @SuppressLint("WrongConstant")
  private void adjustBrightness(float percent)
  {

    SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(activity);
    WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
    int brightness = p.getInt("key_player_brightness", (int) (layoutParams.screenBrightness * 10));
    layoutParams.screenBrightness = brightness / 10.0f;

    if (savedBrightness == -1)
    {
      savedBrightness = activity.getWindow().getAttributes().screenBrightness;
      if (savedBrightness <= 0.01f)
      {
        savedBrightness = 0.01f;
      }
    }
    brightnessText.setVisibility(View.VISIBLE);
    WindowManager.LayoutParams layout = activity.getWindow().getAttributes();
    layout.screenBrightness = savedBrightness + percent;

    if (layout.screenBrightness >= 1f)
    {
      layout.screenBrightness = 1f;
    } else if (layout.screenBrightness <= 0.01f)
    {
      layout.screenBrightness = 0.01f;
    }

    activity.getWindow().setAttributes(layout);

    int value = (int) ((layout.screenBrightness * 100));
    // setProgress reaches the bar listener with fromUser false, so the window is not set a second
    // time there.
    seekBarBrightness.setProgress(value);
    brightnessText.setText(String.valueOf(value));
    volumeText.setVisibility(View.GONE);
  }

  /**
   * The new volume is the stream volume at the first step plus maxVolume * percent, truncated and
   * clamped to between 0 and maxVolume. For example, with maxVolume 15 and a base of 5, percent
   * 0.4 gives 6 + 5 = 11 and percent -0.6 gives -9 + 5 = -4, which becomes 0. A percent whose
   * product truncates to 0 leaves the volume as it is.
   */
  @SuppressLint("WrongConstant")
  private void adjustVolume(float percent)
  {
    seekBarVolume.setVisibility(View.VISIBLE);
    brightnessText.setVisibility(View.GONE);

    if (savedVolume == -1)
    {
      savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

      if (savedVolume < 0.01f)
      {
        savedVolume = 0;
      }
    }

    int volume = (int) ((maxVolume * percent)) + savedVolume;
    if (volume > maxVolume)
    {
      volume = maxVolume;
    } else if (volume < 0.01f)
    {
      volume = 0;
    }

    WindowManager.LayoutParams layout = activity.getWindow().getAttributes();
    // The volume is applied by the volume bar's listener when this progress changes.
    seekBarVolume.setProgress(volume);
    activity.getWindow().setAttributes(layout);

    volumeText.setVisibility(View.VISIBLE);
  }

  /**
   * The loop is removed before it is posted, so repeated resumes never run two loops at once.
   * refreshButtons recolours every control from the current state.
   */
  @Override
  public void onResume()
  {
    super.onResume();
    refreshButtons();
    handler.removeCallbacks(progressUpdater);
    handler.postDelayed(progressUpdater, 100);

    // Adjust layout if already prepared
    if (mediaPlayer.getVideoWidth() > 0 && mediaPlayer.getVideoHeight() > 0)
    {
      adjustVideoLayout();
    }
  }

  @Override
  public void onPause()
  {
    super.onPause();
    SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(activity);
    // Background playback defaults to off, so the service is told to stop. When it is on, the
    // service is started only if the playlist has files.
    if (p.getBoolean("key_background_playback", false) == false)
    {
      stopBackgroundService();
    } else if (playlist.size() > 0)
    {
      startBackgroundService();
    }
    handler.removeCallbacks(progressUpdater);
    // Saves where the current file was left, for the resume dialog.
    if (mediaPlayer != null && playlistIndex >= 0 && playlistIndex < playlist.size())
    {
      SharedPreferences.Editor editor = p.edit();
      editor.putInt("key_resume_playback_" + playlist.get(playlistIndex).getPath(),
          mediaPlayer.getCurrentPosition());
      editor.apply();
    }
  }

  @Override
  public void onDestroy()
  {
    // Cancel the update loop, the next-file wait, the sleep timer and the call listener before
    // releasing the player. The static player is set to null so static readers see that it is gone.
    handler.removeCallbacks(progressUpdater);
    handler.removeCallbacks(nextRunnable);
    uiHandler.removeCallbacks(finishRunnable);
    ((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE))
        .listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
    stopBackgroundService();
    if (mediaPlayer != null)
    {
      mediaPlayer.stop();
      mediaPlayer.release();
      mediaPlayer = null;
    }
    super.onDestroy();
  }

  /**
   * Recomputes every icon from repeatMode, shuffleEnabled, timerMode and the player state, and
   * every text and bar colour from the theme colours, on each resume.
   */
  private void refreshButtons()
  {
    audioIcon.setBackground(FileTypeUtils.getTintedDrawable(activity, R.drawable.ic_file_type_music, 4));
    btnUnlock.setBackground(FileTypeUtils.getTintedDrawable(activity, R.drawable.ic_player_lock, 8));
    btnPlaylist.setBackground(FileTypeUtils.getTintedDrawable(activity, R.drawable.ic_player_playlist, 8));
    btnSettings.setBackground(FileTypeUtils.getTintedDrawable(activity, R.drawable.ic_player_settings, 8));
    btnLock.setBackground(FileTypeUtils.getTintedDrawable(activity, R.drawable.ic_player_unlock, 8));
    btnPrevious.setBackground(FileTypeUtils.getTintedDrawable(activity, R.drawable.ic_player_previous, 8));
    btnNext.setBackground(FileTypeUtils.getTintedDrawable(activity, R.drawable.ic_player_next, 8));
    btnRotate.setBackground(FileTypeUtils.getTintedDrawable(activity, R.drawable.ic_player_rotate, 8));
    btnBrightness.setBackground(FileTypeUtils.getTintedDrawable(activity, R.drawable.ic_player_brightness, 8));
    btnVolume.setBackground(FileTypeUtils.getTintedDrawable(activity, R.drawable.ic_player_sound_volume, 8));

    btnFastForward.setBackground(FileTypeUtils.getTintedDrawable(activity, R.drawable.ic_player_fast_forward_ten_sec, 8));
    btnRewind.setBackground(FileTypeUtils.getTintedDrawable(activity, R.drawable.ic_player_rewind_ten_sec, 8));

    switch (repeatMode)
    {
      case 0: // No repeat
        btnRepeat.setBackground(FileTypeUtils.getTintedDrawable(activity, R.drawable.ic_player_repeat_off, 8));
        btnRepeat.setAlpha(0.5f);
        break;
      case 1: // Repeat All
        btnRepeat.setBackground(FileTypeUtils.getTintedDrawable(activity, R.drawable.ic_player_repeat_all, 8));
        btnRepeat.setAlpha(1f);
        break;
      case 2: // Repeat One
        btnRepeat.setBackground(FileTypeUtils.getTintedDrawable(activity, R.drawable.ic_player_repeat_one, 8));
        btnRepeat.setAlpha(1f);
        break;
    }

    // Update shuffle button
    if (shuffleEnabled)
    {
      btnShuffle.setBackground(FileTypeUtils.getTintedDrawable(activity, R.drawable.ic_player_shuffle_on, 8));
      btnShuffle.setAlpha(1f);
    } else
    {
      btnShuffle.setBackground(FileTypeUtils.getTintedDrawable(activity, R.drawable.ic_player_shuffle_off, 8));
      btnShuffle.setAlpha(0.5f);
    }

    // Update timer button
    switch (timerMode)
    {
      case 0: // Off
        btnTimer.setBackground(FileTypeUtils.getTintedDrawable(activity, R.drawable.ic_player_timer_off, 8));
        btnTimer.setAlpha(0.5f);
        break;
      case 1: // 15 minutes
        btnTimer.setBackground(FileTypeUtils.getTintedDrawable(activity, R.drawable.ic_player_timer_15, 8));
        btnTimer.setAlpha(1f);
        break;
      case 2: // 30 minutes
        btnTimer.setBackground(FileTypeUtils.getTintedDrawable(activity, R.drawable.ic_player_timer_30, 8));
        btnTimer.setAlpha(1f);
        break;
      case 3: // 60 minutes
        btnTimer.setBackground(FileTypeUtils.getTintedDrawable(activity, R.drawable.ic_player_timer_60, 8));
        btnTimer.setAlpha(1f);
        break;
      case 4: // 90 minutes
        btnTimer.setBackground(FileTypeUtils.getTintedDrawable(activity, R.drawable.ic_player_timer_90, 8));
        btnTimer.setAlpha(1f);
        break;
      case 5: // 120 minutes
        btnTimer.setBackground(FileTypeUtils.getTintedDrawable(activity, R.drawable.ic_player_timer_120, 8));
        btnTimer.setAlpha(1f);
        break;
    }

    // Update play/pause button
    if (mediaPlayer != null && !mediaPlayer.isPlaying())
    {
      btnPlay.setBackground(FileTypeUtils.getTintedDrawable(activity, R.drawable.ic_player_play, 8));
    } else
    {
      btnPlay.setBackground(FileTypeUtils.getTintedDrawable(activity, R.drawable.ic_player_pause, 8));
    }

    String foregroundColor = ColorHelper.getThemeColor(activity, 9);
    String foregroundColorProgress = ColorHelper.getThemeColor(activity, 10);
    String foregroundColorThumb = ColorHelper.getThemeColor(activity, 11);

    infoText.setTextColor(Color.parseColor(foregroundColor));
    titleText.setTextColor(Color.parseColor(foregroundColor));
    timeText.setTextColor(Color.parseColor(foregroundColor));
    speedText.setTextColor(Color.parseColor(foregroundColor));
    seekBarSpeed.getProgressDrawable().setColorFilter(Color.parseColor(foregroundColorProgress), PorterDuff.Mode.SRC_IN);
    seekBarSpeed.getThumb().setColorFilter(Color.parseColor(foregroundColorThumb), PorterDuff.Mode.SRC_IN);
    seekBarBrightness.getProgressDrawable().setColorFilter(Color.parseColor(foregroundColorProgress), PorterDuff.Mode.SRC_IN);
    seekBarBrightness.getThumb().setColorFilter(Color.parseColor(foregroundColorThumb), PorterDuff.Mode.SRC_IN);

    seekBarVolume.getProgressDrawable().setColorFilter(Color.parseColor(foregroundColorProgress), PorterDuff.Mode.SRC_IN);
    seekBarVolume.getThumb().setColorFilter(Color.parseColor(foregroundColorThumb), PorterDuff.Mode.SRC_IN);

    seekBar.getProgressDrawable().setColorFilter(Color.parseColor(foregroundColorProgress), PorterDuff.Mode.SRC_IN);
    seekBar.getThumb().setColorFilter(Color.parseColor(foregroundColorThumb), PorterDuff.Mode.SRC_IN);
  }

  private void updateProgress(int currentPosition)
  {
    // Minutes and seconds are each taken modulo 60, so hours are dropped. For example, 3,725,000
    // ms is 3725 s, which shows as "02:05".
    String currentDurationText = String.format(Locale.US, "%02d:%02d / %02d:%02d",
        currentPosition / 1000 / 60 - currentPosition / 1000 / 60 / 60 * 60, currentPosition / 1000 - currentPosition / 1000 / 60 * 60,
        duration / 1000 / 60 - duration / 1000 / 60 / 60 * 60, duration / 1000 - duration / 1000 / 60 * 60);
    timeText.setText(currentDurationText);

    // The seek bar's maximum is the duration, so the progress is the position in milliseconds.
    seekBar.setProgress(currentPosition);
  }

  /**
   * Sends the stop action to ServiceNotify through startService, the same path
   * startBackgroundService uses for the start action.
   */
  public void stopBackgroundService()
  {
    Log.e("stopservice", "stopservice");
    Intent serviceIntent = new Intent(activity, ServiceNotify.class);
    serviceIntent.setAction("myplayer.hdviewwith.photobackgroundthemes.action_stop");
    activity.startService(serviceIntent);
  }

  public void startBackgroundService()
  {
    Log.e("Stratservice", "Stratservice");
    Intent serviceIntent = new Intent(activity, ServiceNotify.class);
    serviceIntent.setAction("myplayer.hdviewwith.photobackgroundthemes.action_start");
    activity.startService(serviceIntent);
  }

  /**
   * When a playlist already exists, even a static one left by an earlier instance, the index is
   * looked up in it now. onViewCreated looks it up again after rebuilding the list.
   */
  public void setFilePath(String value)
  {
    filePath = value;
    if (playlist != null)
    {
      if (playlist.size() > 0)
      {
        playlistIndex = playlist.indexOf(new File(filePath));
      }
    }
  }

  /**
   * Records the path as the last file and may show the resume dialog. It then resets the player,
   * sets the data source and prepares asynchronously, and onPrepared continues from there. Any
   * exception, including an index of -1, is printed, and the player is left reset with nothing
   * loaded.
   */
  public void loadCurrentFile()
  {
    volumeText.setVisibility(View.GONE);
    brightnessText.setVisibility(View.GONE);
    if (playlist.size() >= 1)
    {
      try
      {
        String currentFilePath = playlist.get(playlistIndex).getPath();
        SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(activity);
        SharedPreferences.Editor editor = p.edit();
        editor.putString("key_last_file_path", currentFilePath);
        editor.apply();

        // resume playback settings
        if (p.getBoolean("key_resume_playback", false))
        {
          // The dialog appears only for the originally opened file with a stored position greater
          // than zero. It is shown before preparing, and a positive answer seeks through
          // onDialogResult.
          if (currentFilePath.equals(filePath))
          {
            if (p.getInt("key_resume_playback_" + currentFilePath, 0) > 0)
            {
              AlertDialogFragment dialog = AlertDialogFragment.newInstanceWithButtons(
                  1,
                  R.drawable.ic_settings_resume_playback,
                  getString(R.string.resume_playback),
                  getString(R.string.resume_playback_message),
                  getString(R.string.resume),
                  getString(R.string.cancel));
              dialog.setCancelable(false);
              dialog.setListener(this);
              dialog.show(getFragmentManager(), getString(R.string.resume_playback));
            }
          }
        }

        mediaPlayer.reset();
        mediaPlayer.setDataSource(currentFilePath);

        mediaPlayer.prepareAsync();
      } catch (Exception e)
      {
        e.printStackTrace();
      }
    }
  }

  /**
   * Scales the video to fit the full display while keeping its shape, using the width when the
   * video is proportionally wider. For example, a 1920x1080 video on a 1080x2340 portrait screen
   * gets 1080 / 1920 = 0.5625, which is 1080x607. On a 2340x1080 landscape screen it gets 1080 /
   * 1080, which is 1920x1080.
   */
  private void adjustVideoLayout()
  {
    Display display = activity.getWindowManager().getDefaultDisplay();
    Point size = new Point(0, 0);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
    {
      display.getRealSize(size);
    } else
    {
      try
      {
        size.set(((Integer) Display.class.getMethod("getRawWidth").invoke(display)),
            ((Integer) Display.class.getMethod("getRawHeight").invoke(display)));
      } catch (Exception e)
      {
        e.printStackTrace();
      }
    }

    volumeText.setVisibility(View.GONE);
    brightnessText.setVisibility(View.GONE);

    float videoProportion = (float) mediaPlayer.getVideoWidth() / (float) mediaPlayer.getVideoHeight();
    float screenProportion = (float) size.x / (float) size.y;
    float scaleX, scaleY;

    if (videoProportion >= screenProportion)
    {
      scaleX = (float) size.x / (float) mediaPlayer.getVideoWidth();
      scaleY = (float) size.x / (float) mediaPlayer.getVideoWidth();
    } else
    {
      scaleX = (float) size.y / (float) mediaPlayer.getVideoHeight();
      scaleY = (float) size.y / (float) mediaPlayer.getVideoHeight();
    }

    // Set the new size for the TextureView
    float newWidth = (float) mediaPlayer.getVideoWidth() * scaleX;
    float newHeight = (float) mediaPlayer.getVideoHeight() * scaleY;

    DisplayMetrics metrics = new DisplayMetrics();
    display.getMetrics(metrics);
    int width = metrics.widthPixels;
    int height = metrics.heightPixels;

    // Apply transformation
    Matrix matrix = new Matrix();
    // Pivots do not matter for a scale of 1, so this sets an unscaled transform. The size comes
    // from the layout parameters.
    matrix.setScale(1f, 1f, newWidth, newHeight);
    textureView.setTransform(matrix);
    textureView.setLayoutParams(new FrameLayout.LayoutParams(
        (int) newWidth, (int) newHeight, Gravity.CENTER));

    // Check preference for flip horizontal
    SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(activity);
    boolean flipHorizontal = p.getBoolean("key_flip_horizontal", false);
    // The mirror preference sets horizontal scale to -1, and turning it off sets it back to 1, so
    // each layout pass applies the current setting.
    if (flipHorizontal)
    {
      textureView.setScaleX(-1f);
    } else
    {
      textureView.setScaleX(1f);
    }
  }


  private void hideSystemUi()
  {
    // These flags are not sticky, so the next touch brings the bars back and triggers the
    // visibility listener.
    decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        // hide nav bar
        | View.SYSTEM_UI_FLAG_FULLSCREEN
        // hide status bar
        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
  }


  /**
   * Returns an empty string when there is no list or the list is empty.
   */
  public String getCurrentFileName()
  {
    if (playlist != null && !playlist.isEmpty())
    {
      return playlist.get(playlistIndex).getName();
    }
    return "";
  }

  public String getTimeText()
  {
    if (mediaPlayer == null)
    {
      return "";
    }

    int currentPosition = mediaPlayer.getCurrentPosition();
    // Unlike updateProgress, the duration's minutes are not wrapped at 60, so a 75-minute file
    // shows "75:00" on the second line.
    return String.format(Locale.US, "%02d:%02d\n%02d:%02d",
        currentPosition / 1000 / 60 - currentPosition / 1000 / 60 / 60 * 60, currentPosition / 1000 - currentPosition / 1000 / 60 * 60,
        duration / 1000 / 60, duration / 1000 - duration / 1000 / 60 * 60);
  }

  public boolean isPlaying()
  {
    return mediaPlayer != null && mediaPlayer.isPlaying();
  }

  public boolean hasPlayer()
  {
    return mediaPlayer != null;
  }

  /**
   * The button icon is switched at once rather than waiting for refreshButtons.
   */
  public void play()
  {
    if (mediaPlayer != null)
    {
      mediaPlayer.start();
      btnPlay.setBackground(FileTypeUtils.getTintedDrawable(activity, R.drawable.ic_player_pause, 8));
    }
  }

  public void pause()
  {
    if (mediaPlayer != null)
    {
      mediaPlayer.pause();
      btnPlay.setBackground(FileTypeUtils.getTintedDrawable(activity, R.drawable.ic_player_play, 8));
    }
  }

  /**
   * Values outside 0 to 2 match no case and are left unchanged.
   */
  private void cycleRepeatMode()
  {
    switch (repeatMode)
    {
      case 0: // No repeat -> Repeat All
        repeatMode = 1;
        btnRepeat.setBackground(FileTypeUtils.getTintedDrawable(activity, R.drawable.ic_player_repeat_all, 8));
        btnRepeat.setAlpha(1f);
        break;
      case 1: // Repeat All -> Repeat One
        repeatMode = 2;
        btnRepeat.setBackground(FileTypeUtils.getTintedDrawable(activity, R.drawable.ic_player_repeat_one, 8));
        btnRepeat.setAlpha(1f);
        break;
      case 2: // Repeat One -> No repeat
        repeatMode = 0;
        btnRepeat.setBackground(FileTypeUtils.getTintedDrawable(activity, R.drawable.ic_player_repeat_off, 8));
        btnRepeat.setAlpha(0.5f);
        break;
    }
  }

  /**
   * Works in place on the static list. Turning shuffle on shuffles the list, moves the current
   * file to the front and sets the index to 0, so next goes through the shuffled rest. For
   * example, [A,B,C,D] playing C may shuffle to [D,C,A,B] and end as [C,D,A,B]. Turning it off
   * copies originalPlaylist back and finds the current file's index in it.
   */
  private void toggleShuffle()
  {
    if (shuffleEnabled)
    {
      shuffleEnabled = false;
      // Shuffle disabled - normal order
      btnShuffle.setBackground(FileTypeUtils.getTintedDrawable(activity, R.drawable.ic_player_shuffle_off, 8));
      btnShuffle.setAlpha(0.5f);
      // Restore the original order and find the current file in it
      File currentFile = playlist.get(playlistIndex); // Save the current song
      playlist.clear();  // Clear the playlist
      playlist.addAll(originalPlaylist);      // Reset playlist to the original playlist
      int ix = 0;
      for (File f : playlist)
      {
        if (f.equals(currentFile))
        {
          playlistIndex = ix; // Point at the current song in the original order
          return;
        }
        ix += 1;
      }
    } else
    {
      // Shuffle enabled
      shuffleEnabled = true;
      btnShuffle.setBackground(FileTypeUtils.getTintedDrawable(activity, R.drawable.ic_player_shuffle_on, 8));
      btnShuffle.setAlpha(1f);
      File currentFile = playlist.get(playlistIndex); // Save the current song
      Collections.shuffle(playlist);  // shuffle the playlist randomly
      playlistIndex = 0;

      // Find and remove the current song from the shuffled playlist
      File found = null;
      for (File f : playlist)
      {
        if (f.equals(currentFile))
        {
          found = f;
          break;
        }
      }

      if (found != null)
      {
        playlist.remove(found);
      }
      playlist.add(0, currentFile);// Move the current file to the first position and continue playing it
    }
  }

  /**
   * Option positions match timerMode, so the chosen index goes to setSleepTimer through
   * onDialogResult. The tag lets onViewCreated reattach the listener after the dialog is restored.
   */
  private void showTimerDialog()
  {
    List<String> options = new ArrayList<>();
    options.add(getString(R.string.player_timer_off));
    options.add(getString(R.string.player_timer_15));
    options.add(getString(R.string.player_timer_30));
    options.add(getString(R.string.player_timer_60));
    options.add(getString(R.string.player_timer_90));
    options.add(getString(R.string.player_timer_120));


    ListDialogFragment dialog = ListDialogFragment.newInstance(
        R.drawable.ic_player_timer_off,
        getString(R.string.timer),
        options);
    dialog.setListener(this);
    dialog.show(getFragmentManager(), getString(R.string.timer));
  }

  /**
   * The mode is the timerMode index, and minutes is turned into milliseconds when posted. For
   * example, mode 3 gives 60, which is 3,600,000 ms before the activity finishes.
   */
  private void setSleepTimer(int mode)
  {
    timerMode = mode;
    int minutes;

    switch (timerMode)
    {
      case 0:
        btnTimer.setBackground(FileTypeUtils.getTintedDrawable(activity, R.drawable.ic_player_timer_off, 8));
        btnTimer.setAlpha(0.5f);
        minutes = 0;
        break;
      case 1:
        btnTimer.setBackground(FileTypeUtils.getTintedDrawable(activity, R.drawable.ic_player_timer_15, 8));
        btnTimer.setAlpha(1f);
        minutes = 15;
        break;
      case 2:
        btnTimer.setBackground(FileTypeUtils.getTintedDrawable(activity, R.drawable.ic_player_timer_30, 8));
        btnTimer.setAlpha(1f);
        minutes = 30;
        break;
      case 3:
        btnTimer.setBackground(FileTypeUtils.getTintedDrawable(activity, R.drawable.ic_player_timer_60, 8));
        btnTimer.setAlpha(1f);
        minutes = 60;
        break;
      case 4:
        btnTimer.setBackground(FileTypeUtils.getTintedDrawable(activity, R.drawable.ic_player_timer_90, 8));
        btnTimer.setAlpha(1f);
        minutes = 90;
        break;
      case 5:
        btnTimer.setBackground(FileTypeUtils.getTintedDrawable(activity, R.drawable.ic_player_timer_120, 8));
        btnTimer.setAlpha(1f);
        minutes = 120;
        break;
      default:
        minutes = 0;
        break;
    }

    // Any earlier countdown is removed first, so choosing a new duration restarts it, and mode 0
    // only cancels.
    uiHandler.removeCallbacks(finishRunnable);
    if (minutes != 0)
    {
      uiHandler.postDelayed(finishRunnable, (1000 * 60 * minutes));
    }
  }

  private void openSettings()
  {
    startActivity(new Intent(activity, PlayerSettingActivity.class));
  }

  /**
   * hideSystemUi makes the visibility listener hide every control. After that, a touch shows only
   * the unlock button while locked.
   */
  private void toggleLock()
  {
    locked = !locked;
    hideSystemUi();
  }

  /**
   * Past 3000 ms, previous restarts the current file; before that, it moves back one file. For
   * example, at 2500 ms on index 3 it loads index 2, and at 8000 ms it seeks to 0. Repeat All
   * wraps from index 0 to the last file, and Repeat One always restarts.
   */
  public void playPrevious()
  {
    switch (repeatMode)
    {
      case 0: // No repeat
        if (playlistIndex == 0)
        {
          mediaPlayer.seekTo(0);
        } else
        {
          if (mediaPlayer.getCurrentPosition() < 3000)
          {
            playlistIndex--;
            loadCurrentFile();
          } else
          {
            mediaPlayer.seekTo(0);
          }
        }
        break;
      case 1: // Repeat All
        if (playlistIndex == 0)
        {
          if (mediaPlayer.getCurrentPosition() < 3000)
          {
            playlistIndex = playlist.size() - 1;
            loadCurrentFile();
          } else
          {
            mediaPlayer.seekTo(0);
          }
        } else
        {
          if (mediaPlayer.getCurrentPosition() < 3000)
          {
            playlistIndex--;
            loadCurrentFile();
          } else
          {
            mediaPlayer.seekTo(0);
          }
        }
        break;
      case 2: // Repeat One
        mediaPlayer.seekTo(0);
        play();
        break;
    }
  }

  public void togglePlayPause()
  {
    if (mediaPlayer.isPlaying())
    {
      prefs.getBoolean("bool", false);
      pause();
    } else
    {
      play();
    }
  }

  /**
   * No repeat stops at the end by rewinding and pausing. Repeat All wraps, so with five files
   * index 4 goes to 0. Repeat One restarts the same file.
   */
  public void playNext()
  {
    switch (repeatMode)
    {
      case 0: // go to next file in folder, at the end rewind and pause
        if (playlistIndex < playlist.size() - 1)
        {
          playlistIndex++;
          loadCurrentFile();
        } else
        {
          mediaPlayer.seekTo(0);
          pause();
        }
        break;
      case 1: // Repeat All
        if (playlistIndex < playlist.size() - 1)
        {
          playlistIndex++;
        } else
        {
          playlistIndex = 0;
        }
        loadCurrentFile();
        break;
      case 2: // Repeat One
        mediaPlayer.seekTo(0);
        play();
        break;
    }
  }

  /**
   * The usable display area. getRealDisplaySize includes the system bars, so toggleOrientation
   * uses the width difference between the two.
   */
  public static Point getDisplaySize(Context context)
  {
    Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    Point size = new Point();
    display.getSize(size);
    return size;
  }

  /**
   * On versions before Ice Cream Sandwich, or when the raw size calls fail, the size stays at 0,0
   * or partly filled.
   */
  public static Point getRealDisplaySize(Context context)
  {
    Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    Point size = new Point();

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
    {
      display.getRealSize(size);
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    {
      try
      {
        size.x = (Integer) Display.class.getMethod("getRawWidth").invoke(display);
        try
        {
          size.y = (Integer) Display.class.getMethod("getRawHeight").invoke(display);
        } catch (InvocationTargetException e)
        {
          e.printStackTrace();
        }
      } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException e)
      { /* this may not be 100% accurate, but it's all we've got */ }
    }
    return size;
  }

  /**
   * Flips the requested orientation, refits the video and sets the margins of the control areas.
   * For example, a real width of 2400 against a usable width of 2280 gives rightMargin 120, which
   * in landscape selects the branch that reserves navigationBarSize pixels on the right.
   */
  private void toggleOrientation()
  {
    if (portrait)
    {
      portrait = false;
      activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    } else
    {
      portrait = true;
      activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    adjustVideoLayout();
    Point displaySize = getDisplaySize(activity);
    Point realDisplaySize = getRealDisplaySize(activity);

    Display display = activity.getWindowManager().getDefaultDisplay();
    Point size = new Point(0, 0);
    Point size2 = new Point(0, 0);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
    {
      display.getRealSize(size);
    } else
    {
      try
      {
        size.set(((Integer) Display.class.getMethod("getRawWidth").invoke(display)),
            ((Integer) Display.class.getMethod("getRawHeight").invoke(display)));
      } catch (Exception e)
      {
        e.printStackTrace();
      }
    }

    display.getSize(size2);
    // width of the navigation bar when it sits on the side
    int rightMargin = realDisplaySize.x - displaySize.x;
    // A fixed pixel count, not scaled by density.
    int navigationBarSize = 126;

    ViewGroup.MarginLayoutParams paramTop = (ViewGroup.MarginLayoutParams) topArea.getLayoutParams();
    ViewGroup.MarginLayoutParams paramBottom = (ViewGroup.MarginLayoutParams) bottomArea.getLayoutParams();
    ViewGroup.MarginLayoutParams paramRight = (ViewGroup.MarginLayoutParams) rightArea.getLayoutParams();


    if (portrait)
    {
      int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25,
          getResources().getDisplayMetrics());
      paramTop.setMargins(0, margin, rightMargin, 0);
      paramBottom.setMargins(0, 0, 0, navigationBarSize);
      paramRight.setMargins(0, 0, 0, 0);
    } else
    {
      if (rightMargin == 0)
      {
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25,
            getResources().getDisplayMetrics());
        paramTop.setMargins(0, margin, 0, 0);
        paramBottom.setMargins(0, 0, 0, 0);
        paramRight.setMargins(0, 0, 0, 0);
      } else
      {
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25,
            getResources().getDisplayMetrics());
        paramTop.setMargins(0, margin, navigationBarSize, 0);
        paramBottom.setMargins(0, 0, navigationBarSize, 0);
        paramRight.setMargins(0, 0, navigationBarSize, 0);
      }
    }

    topArea.setLayoutParams(paramTop);
    bottomArea.setLayoutParams(paramBottom);
    rightArea.setLayoutParams(paramRight);

  }

  /**
   * In this view the bar's maximum is 10, matching the stored value in tenths. For example, a
   * stored 6 gives brightness 0.6 and bar position 6.
   */
  private void showBrightnessBar()
  {
    leftArea.setVisibility(View.GONE);
    rightArea.setVisibility(View.GONE);
    seekBarBrightness.setVisibility(View.VISIBLE);

    // restore the saved screen brightness
    SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(activity);
    WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
    int brightness = p.getInt("key_player_brightness", (int) (layoutParams.screenBrightness * 10));
    layoutParams.screenBrightness = (brightness / 10.0f);
    activity.getWindow().setAttributes(layoutParams);
    seekBarBrightness.setMax(10);
    seekBarBrightness.setProgress(brightness);

  }

  /**
   * The maximum and position are reloaded each time, so volume changes made elsewhere show
   * correctly.
   */
  private void showVolumeBar()
  {
    leftArea.setVisibility(View.GONE);
    rightArea.setVisibility(View.GONE);
    seekBarVolume.setVisibility(View.VISIBLE);
    seekBarVolume.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
    seekBarVolume.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

  }

  /**
   * Jumps 10 seconds from the current position, for example from 42000 ms to 52000 ms.
   */
  private void fastForward()
  {
    mediaPlayer.seekTo(mediaPlayer.getCurrentPosition() + 10000);
  }

  private void rewind()
  {
    mediaPlayer.seekTo(mediaPlayer.getCurrentPosition() - 10000);
  }

  /**
   * Each new SurfaceTexture gets its own Surface passed to the player. onSurfaceTextureDestroyed
   * releases it.
   */
  @Override
  public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height)
  {
    videoSurface = new Surface(surface);
    mediaPlayer.setSurface(videoSurface);
  }

  @Override
  public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height)
  {

  }

  /**
   * Playback pauses when the surface goes away. The Surface made from it is released here, and
   * returning true lets the TextureView release the SurfaceTexture.
   */
  @Override
  public boolean onSurfaceTextureDestroyed(SurfaceTexture surface)
  {
    if (mediaPlayer != null)
    {
      mediaPlayer.pause();
    }
    videoSurface.release();
    return true;
  }

  @Override
  public void onSurfaceTextureUpdated(SurfaceTexture surface)
  {

  }

  /**
   * The timer result is the chosen list index. The resume result is a button code, and only the
   * positive button seeks to the stored millisecond position.
   */
  @Override
  public void onDialogResult(String dialogTag, Object result)
  {
    if (dialogTag.equals(getString(R.string.timer)))
    {
      setSleepTimer((int) result);
    } else if (dialogTag.equals(getString(R.string.resume_playback)))
    {
      // The stored position is in milliseconds and is read per file path.
      if ((int) result == DialogInterface.BUTTON_POSITIVE)
      {
        SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(activity);
        int position = p.getInt("key_resume_playback_" + playlist.get(playlistIndex).getPath(), 0);

        mediaPlayer.seekTo(position);
      }
    }
  }

  /**
   * On finger lift, both saved levels return to -1 so the next drag starts from the current
   * levels, and the bars and readouts are hidden after 1.5 s. The caller ignores the return value.
   */
  @Override
  public boolean onTouch(View v, MotionEvent event)
  {
    if (event.getAction() == MotionEvent.ACTION_UP)
    {
      savedVolume = -1;
      savedBrightness = -1f;

      seekBarVolume.postDelayed(new Runnable()
      {
        @SuppressLint("WrongConstant")
        public void run()
        {
          seekBarVolume.setVisibility(View.GONE);
        }
      }, 1500);
      volumeText.postDelayed(new Runnable()
      {
        @SuppressLint("WrongConstant")
        public void run()
        {
          volumeText.setVisibility(View.GONE);
        }
      }, 1500);

      seekBarBrightness.postDelayed(new Runnable()
      {
        @SuppressLint("WrongConstant")
        public void run()
        {
          seekBarBrightness.setVisibility(View.GONE);
        }
      }, 1500);
      brightnessText.postDelayed(new Runnable()
      {
        @SuppressLint("WrongConstant")
        public void run()
        {
          brightnessText.setVisibility(View.GONE);
        }
      }, 1500);
    }

    return true;
  }

  private void noop()
  {
  }
}
