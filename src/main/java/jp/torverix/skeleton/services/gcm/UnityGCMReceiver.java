/*
 * Forwards GCM events to Unity by sending a message named after each event to the Unity object
 * called by Receiver.
 */
package jp.torverix.skeleton.services.gcm;

import com.unity3d.player.UnityPlayer;

public class UnityGCMReceiver {
	/**
	 * Name of the Unity object that receives the messages; it defaults to GCMReceiver and can be
	 * reassigned.
	 */
	public String Receiver;
	
	public UnityGCMReceiver() {
		this.Receiver = "GCMReceiver";
	}
	
	public void onRegisterCompleted(String registrationId){
		UnityPlayer.UnitySendMessage(Receiver, "OnRegisterCompleted", registrationId);
	}
	
	public void onUnregisterCompleted(String registrationId){
		UnityPlayer.UnitySendMessage(Receiver, "OnUnregisterCompleted", registrationId);
	}
	
	public void onOperationError() {
		UnityPlayer.UnitySendMessage(Receiver, "OnOperationError", null);
	}
	
	public void onReceiveMessageCompleted(String message){
		UnityPlayer.UnitySendMessage(Receiver, "OnReceiveMessageCompleted", message);
	}
}
