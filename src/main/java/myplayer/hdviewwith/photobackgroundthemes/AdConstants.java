package myplayer.hdviewwith.photobackgroundthemes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Ad unit ids, filled by SplashActivity from the ad-config server, and the apps the exit screen
 * lists. The three app lists are parallel: entry n of each belongs to the same app.
 */
public class AdConstants {
	public static String adInter, fbInter, fbInter2, adInter2, fbBanner, fbNative, fbNativeBanner, fbNativeBanner2;

	public static List<String> appNames = new ArrayList<String>(Arrays.asList("HD Video Player"));
	public static List<Integer> appIcons = new ArrayList<Integer>(Arrays.asList(R.mipmap.ic_launcher));
	public static List<String> appPackages = new ArrayList<String>(Arrays.asList("myplayer.hdviewwith.photobackgroundthemes"));
}
