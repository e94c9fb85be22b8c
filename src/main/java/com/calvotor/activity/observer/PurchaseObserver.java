package com.calvotor.activity.observer;

import android.content.Intent;

/**
 * Receives the activity results of a purchase flow the game starts from its activity.
 */
public interface PurchaseObserver {
	void onActivityPurchaseResult(int requestCode, int resultCode, Intent data);
}
