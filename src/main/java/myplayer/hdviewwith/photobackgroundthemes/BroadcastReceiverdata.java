/*
 * Turns media-button broadcasts into commands on the PlayerFragment returned by
 * PlayerFragment.getInstance. That fragment is looked up on the first such broadcast and then kept
 * in a field. Only the release event of each press is acted on, and its key code picks toggle,
 * play, pause, next or previous.
 */
package myplayer.hdviewwith.photobackgroundthemes;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

public class BroadcastReceiverdata extends BroadcastReceiver {
	/**
	 * Filled on the first media-button broadcast and reused for later broadcasts handled by this
	 * receiver object.
	 */
	private PlayerFragment controller;
    @Override
    public void onReceive(Context context, Intent intent) {
    	// Broadcasts with any other action fall through without doing anything.
    	if(intent.getAction().equals(Intent.ACTION_MEDIA_BUTTON)){
    		if(controller == null){
    			controller = PlayerFragment.getInstance();
    		}
    		
    		
    		// The pressed key arrives as the KeyEvent parcelable stored under EXTRA_KEY_EVENT.
    		KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
            // A press is delivered as a down event and an up event. Returning on everything but
            // ACTION_UP makes each press trigger one command, not two.
            if (event.getAction() != KeyEvent.ACTION_UP) {
                return;
            }

            // Play and record start playback; stop, pause, close, eject, audio track and top menu
            // pause. Rewind and the backward skip and step keys go to previous; fast forward and
            // the forward keys go to next. Key codes not listed here do nothing.
            switch (event.getKeyCode()) {
                // The headset hook, the single button on a wired headset, shares the toggle with
                // the play/pause key, so one button both starts and pauses.
                case KeyEvent.KEYCODE_HEADSETHOOK:
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                    controller.togglePlayPause();
                    break;
                // The dedicated next and previous keys call the same methods as the fast-forward,
                // rewind, skip and step keys further down.
                case KeyEvent.KEYCODE_MEDIA_NEXT:
                    controller.playNext();
                    break;
                case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                    controller.playPrevious();
                    break;
                case KeyEvent.KEYCODE_MEDIA_STOP:
                    controller.pause();
                    break;
                case KeyEvent.KEYCODE_MEDIA_AUDIO_TRACK:
                    controller.pause();
                    break;
                case KeyEvent.KEYCODE_MEDIA_TOP_MENU:
                    controller.pause();
                    break;
                case KeyEvent.KEYCODE_MEDIA_PLAY:
                    controller.play();
                    break;
                case KeyEvent.KEYCODE_MEDIA_PAUSE:
                    controller.pause();
                    break;
                case KeyEvent.KEYCODE_MEDIA_CLOSE:
                    controller.pause();
                    break;
                case KeyEvent.KEYCODE_MEDIA_EJECT:
                    controller.pause();
                    break;
                case KeyEvent.KEYCODE_MEDIA_RECORD:
                    controller.play();
                    break;
                case KeyEvent.KEYCODE_MEDIA_REWIND:
                	controller.playPrevious();
                    break;
                case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                    controller.playNext();
                    break;
                case KeyEvent.KEYCODE_MEDIA_SKIP_BACKWARD:
                    controller.playPrevious();
                    break;
                case KeyEvent.KEYCODE_MEDIA_SKIP_FORWARD:
                    controller.playNext();
                    break;
                case KeyEvent.KEYCODE_MEDIA_STEP_FORWARD:
                    controller.playNext();
                    break;
                case KeyEvent.KEYCODE_MEDIA_STEP_BACKWARD:
                    controller.playPrevious();
                    break;
            }
    	}
    }
}
