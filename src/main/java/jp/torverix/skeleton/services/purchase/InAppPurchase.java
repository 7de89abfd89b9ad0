package jp.torverix.skeleton.services.purchase;

/**
 * Base class of the billing services.
 */
public abstract class InAppPurchase {
}
