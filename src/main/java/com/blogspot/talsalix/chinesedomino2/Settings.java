package com.blogspot.talsalix.chinesedomino2;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

/**
 * The settings screen, and the stored values that ChineseDomino reads and writes through the
 * static calls. The screen's choices live in the default shared preferences under the keys of
 * res/xml/settings.xml; each player's total lives there too, 100 until a game changes it.
 */
public class Settings extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings);

		// Both items leave a flag that ChineseDomino.onResume acts on, then close the screen.
		findPreference("resetScore").setOnPreferenceClickListener(
				new Preference.OnPreferenceClickListener() {
					public boolean onPreferenceClick(Preference preference) {
						return closeWithFlag("resetScoreSharedPref", "resetScorePref", "reset score");
					}
				});
		findPreference("help").setOnPreferenceClickListener(
				new Preference.OnPreferenceClickListener() {
					public boolean onPreferenceClick(Preference preference) {
						return closeWithFlag("infoHelpSharedPref", "infoPref", "display info");
					}
				});
	}

	private boolean closeWithFlag(String prefName, String key, String flag) {
		getSharedPreferences(prefName, MODE_PRIVATE).edit().putString(key, flag).commit();
		finish();
		return true;
	}

	private static SharedPreferences prefs(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static int getScore(Context context, int player) {
		return prefs(context).getInt("score" + player, 100);
	}

	public static void setScore(Context context, int player, int score) {
		prefs(context).edit().putInt("score" + player, score).commit();
	}

	/** RED, GREEN or BLUE. */
	public static String getBgColor(Context context) {
		return prefs(context).getString("bgColor", "GREEN");
	}

	public static boolean getTraining(Context context) {
		return prefs(context).getBoolean("training", true);
	}

	public static void setTraining(Context context, boolean training) {
		prefs(context).edit().putBoolean("training", training).commit();
	}

	public static boolean getMilitarySupreme(Context context) {
		return prefs(context).getBoolean("militarySupreme", false);
	}

	public static boolean getSound(Context context) {
		return prefs(context).getBoolean("sound", true);
	}

	/** LOW, NORMAL or HIGH. */
	public static String getVolume(Context context) {
		return prefs(context).getString("volume", "NORMAL");
	}
}
