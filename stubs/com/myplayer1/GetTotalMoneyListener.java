// Stand-in for the offer wall SDK's listener (not the real SDK): answers of Dianle.getTotalMoney.
package com.myplayer1;

public interface GetTotalMoneyListener {

	void getTotalMoneySuccessed(String name, long amount);

	void getTotalMoneyFailed(String error);
}
