package calrorix.apps.grids;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the player's name and the match statistics in the app's SharedPreferences, so they last
 * across starts.
 */
public class SessionManager {
	static final String PREF_NAME = "GridsSession";
	static final String KEY_NAME = "name";
	static final String KEY_PLAYED = "playedMatches";
	static final String KEY_WON = "wonMatches";
	static final String KEY_SQUARES = "squaresFormed";
	/** Label drawn in the player's boxes while no name is stored. */
	static final String DEFAULT_NAME = "ME";
	SharedPreferences pref;

	public SessionManager(Context context) {
		pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	public String getName() {
		return pref.getString(KEY_NAME, DEFAULT_NAME);
	}

	public int getPlayedMatches() {
		return pref.getInt(KEY_PLAYED, 0);
	}

	public void setPlayedMatches(int played) {
		pref.edit().putInt(KEY_PLAYED, played).commit();
	}

	public int getWonMatches() {
		return pref.getInt(KEY_WON, 0);
	}

	public void setWonMatches(int won) {
		pref.edit().putInt(KEY_WON, won).commit();
	}

	public int getSquareFormed() {
		return pref.getInt(KEY_SQUARES, 0);
	}

	public void setSqrFormed(int squares) {
		pref.edit().putInt(KEY_SQUARES, squares).commit();
	}
}
