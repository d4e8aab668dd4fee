package myplayer.hdviewwith.photobackgroundthemes;

public class AppConfig {
	/**
	 * Public and mutable, so any class can switch it at run time.
	 */
	public static boolean enabled=true ;

	/** Play Store page of the developer. */
	public static String developerUrl = "https://play.google.com/store/apps/developer?id=Example+Studio";
}
