package jp.torverix.skeleton.services.gcm;

import com.unity3d.player.UnityPlayer;

public class UnityGCMReceiver {
	public String Receiver;
	
	public UnityGCMReceiver() {
		this.Receiver = "GCMReceiver";
	}
	
	public void onRegisterCompleted(String itemID){
		UnityPlayer.UnitySendMessage(Receiver, "OnRegisterCompleted", itemID);
	}
	
	public void onUnregisterCompleted(String itemID){
		UnityPlayer.UnitySendMessage(Receiver, "OnUnregisterCompleted", itemID);
	}
	
	public void onOperationError() {
		UnityPlayer.UnitySendMessage(Receiver, "OnOperationError", null);
	}
	
	public void onReceiveMessageCompleted(String message){
		UnityPlayer.UnitySendMessage(Receiver, "OnReceiveMessageCompleted", message);
	}
}
