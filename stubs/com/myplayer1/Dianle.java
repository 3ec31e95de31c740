// Stand-in for the Dianle offer wall SDK (an ad service, not the real SDK): it holds the wall's
// balance of points, which starts at 0; only a test's own call to earn() raises it. Answers come
// at once, on the caller's thread; showOffers opens nothing.
package com.myplayer1;

import android.content.Context;

public class Dianle {

	private static long totalMoney = 0;

	public static void initDianleContext(Context context, String appId) {
	}

	public static void setCustomActivity(String activityName) {
	}

	public static void setCustomService(String serviceName) {
	}

	public static void showOffers() {
	}

	/** Where a person would earn points on the wall. */
	public static void earn(long amount) {
		totalMoney += amount;
	}

	public static void getTotalMoney(GetTotalMoneyListener listener) {
		listener.getTotalMoneySuccessed("积分", totalMoney);
	}

	public static void spendMoney(long amount, SpendMoneyListener listener) {
		if (amount > totalMoney) {
			listener.spendMoneyFailed("积分不足");
		} else {
			totalMoney -= amount;
			listener.spendMoneySuccess(totalMoney);
		}
	}
}
