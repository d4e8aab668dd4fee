package myplayer.hdviewwith.photobackgroundthemes;

import android.app.Activity;
import android.os.Bundle;

/**
 * Hosts the shared PlayerFragment. An intent without "key_file_path" (the notification's) keeps the
 * file the player already has.
 */
public class MainPlayerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_player);

        PlayerFragment playerFragment = PlayerFragment.getInstance();
        if (getIntent().hasExtra("key_file_path")) {
            playerFragment.setFilePath(getIntent().getStringExtra("key_file_path"));
        }
        getFragmentManager().beginTransaction().replace(R.id.player_container, playerFragment).commit();
    }
}
