package myplayer.hdviewwith.photobackgroundthemes;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

/**
 * Main screen: the "Video" (albums) and "Recent" (all videos) pages under a tab strip. Back goes to
 * the exit screen.
 */
public class FirstAppActivity extends AppCompatActivity {
    ViewPager pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first_app);
        AdsInitializer.initializeAds(this);

        pager = findViewById(R.id.pager);
        pager.setAdapter(new MainPagerAdapter(this, getSupportFragmentManager()));
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, ExitAppActivity.class));
        finish();
    }
}
