/*
 * Forwards purchase results to the Unity object named by Receiver; completion carries the item id,
 * while failure and review completion send an empty string.
 */
package jp.torverix.skeleton.services.purchase;

import com.unity3d.player.UnityPlayer;

public class UnityPurchaseReceiver {
	public String Receiver;
	
	public UnityPurchaseReceiver() {
		this.Receiver = "PurchaseReceiver";
	}
	
	public void purchaseCompleted(String itemID){
		UnityPlayer.UnitySendMessage(Receiver, "OnPurchaseCompleted", itemID);
	}
	
	public void purchaseFailed() {
		UnityPlayer.UnitySendMessage(Receiver, "OnPurchaseFailed", "");
	}
	
	public void ReviewCompleted() {
		UnityPlayer.UnitySendMessage(Receiver, "OnReviewCompleted", "");
	}
}
