// Stand-in for the offer wall SDK's listener (not the real SDK): answers of Dianle.spendMoney.
package com.myplayer1;

public interface SpendMoneyListener {

	void spendMoneySuccess(long result);

	void spendMoneyFailed(String error);
}
