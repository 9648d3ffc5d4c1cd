/*
 * Stores player progress in the app's default SharedPreferences: per-level stars, their running
 * total, the highest level reached, the highest car unlocked, difficulty, a run counter, a vote
 * flag and an ad counter. Saving a level result updates the stars and total, then unlocks the car
 * whose SceneManager star threshold the new total meets. initialize must run before any other
 * method, because every method reads the preferences field it sets.
 */
package com.talsarex.monsterracing.manager;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class LevelSaver {

	public static LevelSaver INSTANCE = new LevelSaver();
	
	private static final String RUN_COUNTER_TAG = "runCounter";
	private static final String TAG_STARS = "stars";
	private static final String TAG_LEVEL_REACHED = "r";
	private static final String TAG_STARS_SUM = "stars_sum";
	private static final String TAG_CAR_REACHED = "car";
	private static final String TAG_DIFFICULTY = "diff";
	private static final String TAG_ADS_COUNTER = "ads_counter";
	
	private static final String VOTED_TAG = "voted";
	
	private SharedPreferences prefs;
	
	public static synchronized void initialize(Activity act) {
		LevelSaver.getInstance().prefs = PreferenceManager.getDefaultSharedPreferences(act);
	}
	
	/**
	 * Returns true when this save unlocked a new car.
	 */
	public synchronized boolean saveLevelData(int levelId, int starsGot) {
		// A level below the reached one is a replay: only an improvement is stored, and the total
		// grows by the difference, e.g. 2 stars before and 3 now adds 1.
		if(levelId < getlevelReached()) {
			int starsPreviouslyGot = getStars(levelId);
			if(starsGot > starsPreviouslyGot) {
				prefs.edit().putInt(TAG_STARS + levelId, starsGot).putInt(TAG_STARS_SUM, getStarsSum() + (starsGot - starsPreviouslyGot)).apply();
			}
		} else {
			// A first clear moves the reached level to levelId + 1 and adds all stars to the
			// total; apply updates the in-memory values at once, so checkForCarUnlock sees the new
			// total.
			prefs.edit().putInt(TAG_LEVEL_REACHED, levelId + 1).putInt(TAG_STARS + levelId, starsGot).putInt(TAG_STARS_SUM, getStarsSum() + starsGot).apply();
		}
		return checkForCarUnlock();
	}
	
	private synchronized boolean checkForCarUnlock() {
		boolean result = false;
		
		int carReached = getCarReached();
		int starsSum = getStarsSum();
		// Thresholds are checked from the highest down, so one save can jump straight to car 4; a
		// total of 55 with car 1 reached sets car 3.
		if(starsSum >= SceneManager.CAR_4_STARS && carReached < 4) {
			prefs.edit().putInt(TAG_CAR_REACHED, 4).apply();
			result = true;
		} else if(starsSum >= SceneManager.CAR_3_STARS && carReached < 3) {
			prefs.edit().putInt(TAG_CAR_REACHED, 3).apply();
			result = true;
		} else if(starsSum >= SceneManager.CAR_2_STARS && carReached < 2) {
			prefs.edit().putInt(TAG_CAR_REACHED, 2).apply();
			result = true;
		}
		return result;	
	}
	
	public synchronized int getCarReached() {
		return prefs.getInt(TAG_CAR_REACHED, 1);
	}
	
	public synchronized void saveDifficulty(SceneManager.Difficulty diff) {
		prefs.edit().putInt(TAG_DIFFICULTY, diff.ordinal()).apply();
	}
	
	public synchronized SceneManager.Difficulty getDifficulty() {
		// A missing value defaults to MEDIUM; any stored number other than the EASY or MEDIUM
		// ordinal reads as HARD.
		int diff = prefs.getInt(TAG_DIFFICULTY, SceneManager.Difficulty.MEDIUM.ordinal());
		if(diff == SceneManager.Difficulty.EASY.ordinal()) return SceneManager.Difficulty.EASY;
		else if(diff == SceneManager.Difficulty.MEDIUM.ordinal()) return SceneManager.Difficulty.MEDIUM;
		else return SceneManager.Difficulty.HARD;
	}
	
	public synchronized int getStars(int level) {
		// A level with nothing saved reads as 1 star.
		return prefs.getInt(TAG_STARS + level, 1);
	}
	
	public synchronized int getStarsSum() {
		return prefs.getInt(TAG_STARS_SUM, 0);
	}
	
	public synchronized int getlevelReached() {
		return prefs.getInt(TAG_LEVEL_REACHED, 1);
	}
	
	public synchronized int getRunCounter() {
		return prefs.getInt(RUN_COUNTER_TAG, 0);
	}
	
	public synchronized void increaseRunCounter() {
		int i = getRunCounter();
		prefs.edit().putInt(RUN_COUNTER_TAG, i + 1).apply();
	}
		
	public synchronized boolean isGameVoted() {
		return prefs.getBoolean(VOTED_TAG, false);
	}
	
	public synchronized void setGameVoted(boolean isGameVoted) {
		prefs.edit().putBoolean(VOTED_TAG, isGameVoted).apply();
	}
	
	public synchronized void increaseCounterForAds() {
		int i = getCounterForAds();
		prefs.edit().putInt(TAG_ADS_COUNTER, i + 1).apply();
	}
	
	public synchronized void resetCounterForAds() {
		prefs.edit().putInt(TAG_ADS_COUNTER, 0).apply();
	}
	
	public synchronized int getCounterForAds() {
		return prefs.getInt(TAG_ADS_COUNTER, 0);
	}
	
	public static LevelSaver getInstance() {
		return INSTANCE;
	}
}
