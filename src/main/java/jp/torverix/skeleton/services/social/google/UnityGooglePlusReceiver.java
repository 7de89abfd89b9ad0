/*
 * Sends sign-in results and achievement updates to the Unity GameObject named by the public
 * Receiver field, one UnitySendMessage call per event, with an empty string when there is no
 * payload.
 */
package jp.torverix.skeleton.services.social.google;

import com.unity3d.player.UnityPlayer;

public class UnityGooglePlusReceiver {
	public String Receiver;
	
	public UnityGooglePlusReceiver() {
		this.Receiver = "GooglePlusReceiver";
	}
	
	public void onSignInSucceeded() {
		UnityPlayer.UnitySendMessage(Receiver, "OnSignInSucceeded", "");
	}
	
	public void onSignInFailed() {
		UnityPlayer.UnitySendMessage(Receiver, "OnSignInFailed", "");
	}
	
	public void onAchievementUpdated(String json) {
		UnityPlayer.UnitySendMessage(Receiver, "OnAchievementUpdated", json);
	}
}
