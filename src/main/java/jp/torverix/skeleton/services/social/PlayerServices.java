/*
 * Static entry point for sign-in, leaderboard and achievement requests, each forwarded unchanged
 * to GooglePlusNative. Every forwarded call uses that class's helper, so
 * GooglePlusNative.initialize() has to run before any of these methods.
 */
package jp.torverix.skeleton.services.social;

import jp.torverix.skeleton.services.social.google.GooglePlusNative;

public class PlayerServices 
{
	public static boolean isSignedIn() { return GooglePlusNative.isSignedIn(); }
	public static void signIn() { GooglePlusNative.signIn(); }
	public static void signOut() { GooglePlusNative.signOut(); }
	
	public static void showLeaderboard() {}
	public static void showLeaderboard(String leaderboard_id) { GooglePlusNative.showLeaderboard(leaderboard_id); }
	/**
	 * The int score widens to the long that GooglePlusNative.submitScore takes.
	 */
	public static void submitScore(String leaderboard_id, int score) { GooglePlusNative.submitScore(leaderboard_id, score); }
	
	public static void showAchievements() { GooglePlusNative.showAchievements(); }
	public static void unlockAchievement(String achievement_id) { GooglePlusNative.unlockAchievement(achievement_id); }
	/**
	 * percentComplete is not passed on, so this overload unlocks the achievement outright, the
	 * same as the one-argument form.
	 */
	public static void unlockAchievement(String achievement_id, double percentComplete) { GooglePlusNative.unlockAchievement(achievement_id); }
}
