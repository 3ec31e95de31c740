/*
 * Shows the user's local score balance and a three-row list for earning score through Dianle
 * offers and spending it to turn off ads, either for a day or permanently. onCreate builds the
 * list and asks Dianle for its total. onResume repeats that query after a return from the offers
 * screen. In both cases the part of the total not yet counted in the local DianleScore preference
 * is credited to UserScore, and Dianle is then asked to spend the whole total. The field
 * iCurrDianleScore mirrors the DianleScore preference, and a successful spend resets both to zero.
 * The ad-removal purchases check UserScore, deduct from it after a confirm dialog, and record the
 * result in the noad_date and isBannerShow preferences.
 */
package com.brivivex.edu.happypinyin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brivivex.edu.happypinyin.util.Tools;
import com.brivivex.edu.happypinyin.util.UserUtil;
import com.mobclick.android.MobclickAgent;
import com.myplayer1.Dianle;
import com.myplayer1.GetTotalMoneyListener;
import com.myplayer1.SpendMoneyListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @说明：积分管理
 */
public class ScoreActivity extends Activity implements AdapterView.OnItemClickListener {

    boolean isAdShow = true;
    TextView tvBalance;
    String userBalanceText;
    /**
     * Dianle points already credited to UserScore but not yet spent on the Dianle side. It is
     * loaded from the DianleScore preference in onCreate and cleared to zero whenever a spend
     * succeeds.
     */
    int iCurrDianleScore = 0;
    /**
     * Latest total reported by Dianle. The amount credited to the user is this value minus
     * iCurrDianleScore.
     */
    int dianleStartScore = 0;
    private CornerListView chargeListView = null;
    /**
     * Row data for the charge list. Each map holds icon (a drawable id), title and description,
     * which the adapter reads back with casts.
     */
    private List<Map<String, Object>> chargeListData = null;
    private ListViewAdapter chargeAdapter = null;
    // 判断是否从玩免界面返回
    Boolean isReturnDianle = false;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 取消屏幕休眠
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.score_activity);


        tvBalance = (TextView) findViewById(R.id.tvScoreBalance);
        userBalanceText = this.getResources().getString(R.string.activity_balance);
        // Shows the stored balance right away, before either Dianle callback below can refresh it.
        tvBalance.setText(userBalanceText.replace("@score@", String.valueOf(Tools.getLocalPrefByInt(ScoreActivity.this, "UserScore"))));

        chargeListView = (CornerListView) findViewById(R.id.charge_list);
        chargeListData = new ArrayList<Map<String, Object>>();
        Map<String, Object> map1 = new HashMap<String, Object>();
        map1.put("icon", R.drawable.bt_winfree);
        map1.put("title", this.getResources().getString(R.string.activity_winfree));
        map1.put("description", this.getResources().getString(R.string.activity_winfree_description));

        chargeListData.add(map1);

        Map<String, Object> map2 = new HashMap<String, Object>();
        map2.put("icon", R.drawable.bt_delads);
        map2.put("title", this.getResources().getString(R.string.activity_delads_day));
        map2.put("description", this.getResources().getString(R.string.activity_delads_day_description));
        chargeListData.add(map2);

        Map<String, Object> map3 = new HashMap<String, Object>();
        map3.put("icon", R.drawable.bt_delads);
        map3.put("title", this.getResources()
                               .getString(R.string.activity_delads_all));
        map3.put("description", this.getResources()
                                    .getString(R.string.activity_delads_all_description));
        chargeListData.add(map3);

        // Row order here fixes the positions handled in onItemClick: 0 opens the offers, 1 removes
        // ads for a day and 2 removes them permanently.
        chargeAdapter = new ListViewAdapter(chargeListData, this);
        chargeListView.setAdapter(chargeAdapter);
        chargeListView.setOnItemClickListener(this);



        // -- initialize Dianle SDK --
        iCurrDianleScore = Tools.getLocalPrefByInt(ScoreActivity.this,
                "DianleScore");

        // Initialised before any other Dianle call in this class, using the app id from resources.
        Dianle.initDianleContext(this,
                this.getResources().getString(R.string.dianle_id));
        // Points Dianle at this package's MyView activity and MyService service by class name.
        Dianle.setCustomActivity(this.getPackageName() + ".MyView");
        Dianle.setCustomService(this.getPackageName() + ".MyService");

        // Reconciles the remote total with what was already credited. For example, a total of 120
        // with iCurrDianleScore 20 credits 100 to UserScore, refreshes the label, toasts 100, and
        // then spends all 120.
        Dianle.getTotalMoney(new GetTotalMoneyListener() {
            @Override
            public void getTotalMoneySuccessed(String name, long amount) {
                dianleStartScore = (int) amount;
                // A total of zero skips both the credit and the spend.
                if (dianleStartScore > 0) {
                    // Only a positive gain is credited. A total at or below the already counted
                    // amount credits nothing but still reaches the spend call.
                    if (dianleStartScore - iCurrDianleScore > 0) {
                        UserUtil.setUserScoreByLocal(ScoreActivity.this, dianleStartScore - iCurrDianleScore);
                        tvBalance.setText(userBalanceText.replace("@score@", String.valueOf(Tools.getLocalPrefByInt(ScoreActivity.this, "UserScore"))));
                        String toastStr = getResources().getString(R.string.toast_score_win)
                                .replace(
                                "@score@",
                                String.valueOf(dianleStartScore - iCurrDianleScore));
                        Toast.makeText(ScoreActivity.this, toastStr, Toast.LENGTH_SHORT)
                                 .show();
                    }

                    // 查询到点乐积分，并且成功更新完应用的积分体系之后，需要调用spendMoney() 把本地积分扣除
                    Dianle.spendMoney(dianleStartScore,
                        new SpendMoneyListener() {
                            @Override
                            public void spendMoneySuccess(long result) {
                                // consume score success
                                iCurrDianleScore = 0;
                                // Keeps the preference in step with the field, so the next
                                // onCreate starts from zero.
                                Tools.setLocalPrefByInt(ScoreActivity.this, "DianleScore", 0);
                            }

                            @Override
                            public void spendMoneyFailed(String error) {
                                // consume score failed, save the score locally
                                // 扣点失败，在保存一次新的【点乐积分】
                                Tools.setLocalPrefByInt(ScoreActivity.this, "DianleScore", dianleStartScore - iCurrDianleScore);
                                iCurrDianleScore = dianleStartScore - iCurrDianleScore;
                                Tools.setLocalPrefByInt(ScoreActivity.this, "DianleScore", iCurrDianleScore);
                            }
                        });
                }
            }

            @Override
            public void getTotalMoneyFailed(String error) {
                // get total money failed
            }
        });

    }
    @Override
    public void onResume() {
        super.onResume();
        // 用户中心返回
        if (isReturnDianle) {
            Dianle.getTotalMoney(new GetTotalMoneyListener() {
                @Override
                public void getTotalMoneySuccessed(String name, long amount) {
                    // 取出增加的点数
                    if (amount > iCurrDianleScore) {
                        dianleStartScore = (int) amount;
                        UserUtil.setUserScoreByLocal(ScoreActivity.this,
                                dianleStartScore - iCurrDianleScore);
                        tvBalance.setText(userBalanceText.replace(
                                "@score@",
                                String.valueOf(Tools.getLocalPrefByInt(
                                        ScoreActivity.this, "UserScore"))));

                        // Toast提示赚取积分
                        String toastStr = getResources()
                                .getString(R.string.toast_score_win)
                                .replace(
                                        "@score@",
                                        String.valueOf(dianleStartScore
                                                - iCurrDianleScore));
                        Toast.makeText(ScoreActivity.this, toastStr,
                                Toast.LENGTH_SHORT).show();

                        // 查询到点乐积分，并且成功更新完应用的积分体系之后，需要调用spendMoney() 把本地积分扣除
                        Dianle.spendMoney(dianleStartScore,
                                new SpendMoneyListener() {
                                    @Override
                                    public void spendMoneySuccess(long result) {
                                        // consume score success
                                        iCurrDianleScore = 0;
                                        Tools.setLocalPrefByInt(
                                                ScoreActivity.this,
                                                "DianleScore", 0);
                                    }

                                    @Override
                                    public void spendMoneyFailed(String error) {
                                        // consume score failed, save the score
                                        // locally
                                        // 扣点失败，在保存一次新的【点乐积分】
                                        Tools.setLocalPrefByInt(
                                                ScoreActivity.this,
                                                "DianleScore",
                                                dianleStartScore
                                                        - iCurrDianleScore);
                                        iCurrDianleScore = dianleStartScore
                                                - iCurrDianleScore;
                                        Tools.setLocalPrefByInt(
                                                ScoreActivity.this,
                                                "DianleScore",
                                                iCurrDianleScore);
                                    }
                                });
                    } else {
                        // Reached when the total equals or is below the already counted amount, a
                        // total of zero included; nothing is credited or spent.
                        Toast.makeText(ScoreActivity.this,getResources().getString(R.string.toast_score_notwin), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void getTotalMoneyFailed(String error) {
                    // get total money failed
                }
            });
        }

        // Paired with MobclickAgent.onPause in onPause.
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parentview, View view, int position,
            long id) {
        switch (position) {
            case 0:
                // Before the offers screen opens, any points still counted locally are spent on
                // the Dianle side. A failed spend leaves both the field and the preference
                // unchanged.
                if (iCurrDianleScore > 0) {
                    Dianle.spendMoney(iCurrDianleScore,
                        new SpendMoneyListener() {
                            @Override
                            public void spendMoneySuccess(long result) {
                                // consume score success
                                iCurrDianleScore = 0;
                                Tools.setLocalPrefByInt(ScoreActivity.this,
                                    "DianleScore", 0);
                            }

                            @Override
                            public void spendMoneyFailed(String error) {
                            }
                        });
                }
                // 跳转到用户中心(积分)
                isReturnDianle = true;
                // When this activity returns to the front, onResume sees isReturnDianle and
                // credits whatever the new total adds.
                Dianle.showOffers();
                break;
            case 1:
                delDayADS();
                break;
            case 2:
                delAllADS();
                break;
            default:
                break;
        }

    }

    /**
     * 去广告（1天）
     */
    public void delDayADS() {
        //判断积分
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
        // Day stamp in yyyyMMdd form. It is compared below with noad_date.
        String sCurrentTime = formatter.format(new Date());

        // This is the marker delAllADS stores for a permanent purchase. It is checked before the
        // day stamp, so a permanent buyer is never charged for a single day.
        if(Tools.getLocalPref(ScoreActivity.this, "noad_date").equals("99999999")){
            Toast.makeText(ScoreActivity.this,getResources().getString(R.string.activity_delads_all_already), Toast.LENGTH_SHORT).show();
        }else{

            // A stamp equal to today means today is already paid for. A stamp from an earlier day
            // allows a new purchase.
            if(Tools.getLocalPref(ScoreActivity.this, "noad_date").equals(sCurrentTime)){
                //已经买过了
                Toast.makeText(ScoreActivity.this,getResources().getString(R.string.activity_delads_day_already), Toast.LENGTH_SHORT).show();
            }else{

                // Needs at least 50. A balance of 49 is refused, while 50 passes and drops to 0
                // once confirmed.
                if(Tools.getLocalPrefByInt(ScoreActivity.this, "UserScore")<50){
                    Toast.makeText(ScoreActivity.this,getResources().getString(R.string.activity_delads_day_noscore), Toast.LENGTH_SHORT).show();
                }else{
                    // 弹出对话框
                    AlertDialog.Builder ad = new AlertDialog.Builder(ScoreActivity.this);
                    // 当点Dialog时搜索键不响应
                    ad.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode,
                                KeyEvent event) {
                            // Returning true consumes the search key so it cannot act on the
                            // dialog. Other keys fall through to the default handling.
                            return keyCode == KeyEvent.KEYCODE_SEARCH;
                        }
                    });
                    // With cancel disabled, the dialog closes only through its two buttons.
                    ad.setCancelable(false);
                    ad.setTitle(this.getResources().getString(R.string.dialog_button_buy));
                    ad.setMessage(this.getResources().getString(
                            R.string.activity_delads_day_confirm));
                    ad.setPositiveButton(this.getResources().getString(
                            R.string.dialog_button_confirm),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                        int which) {
                                    // The stamp is recomputed at confirm time, so a dialog
                                    // confirmed after midnight records the day it was confirmed.
                                    SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
                                    String sCurrentTime = formatter.format(new Date());

                                    // 扣了50积分
                                    UserUtil.setUserScoreByLocal(
                                            ScoreActivity.this, -50);
                                    // Re-reads UserScore after the deduction, so the label shows
                                    // the stored value rather than a local calculation.
                                    tvBalance
                                            .setText(userBalanceText
                                                    .replace(
                                                            "@score@",
                                                            String.valueOf(Tools
                                                                    .getLocalPrefByInt(
                                                                            ScoreActivity.this,
                                                                            "UserScore"))));
                                    // 设置当天为免广告日期
                                    Tools.setLocalPref(ScoreActivity.this,
                                            "noad_date", sCurrentTime);
                                    // 改变广告播放状态
                                    Tools.setLocalPrefByBool(ScoreActivity.this,"isBannerShow", false);

                                    Toast.makeText(ScoreActivity.this,getResources().getString(R.string.activity_delads_day_ok), Toast.LENGTH_SHORT).show();

                                }
                            });
                    // Cancel does nothing. No score or preference changes until confirm is
                    // pressed.
                    ad.setNegativeButton(this.getResources().getString(
                            R.string.dialog_button_cancel),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                        int which) {
                                }
                            });
                    ad.show();
                }
            }
        }

    }

    /**
     * 去广告（永久）
     */
    public void delAllADS() {
        // Only an existing permanent purchase blocks this path. An active one-day purchase does
        // not, so it can still be upgraded.
        if(Tools.getLocalPref(ScoreActivity.this, "noad_date").equals("99999999")){
            Toast.makeText(ScoreActivity.this,getResources().getString(R.string.activity_delads_all_already), Toast.LENGTH_SHORT).show();
        }else{

            // Requires at least 500. Exactly 500 passes and leaves 0.
            if(Tools.getLocalPrefByInt(ScoreActivity.this, "UserScore")<500){
                Toast.makeText(ScoreActivity.this,getResources().getString(R.string.activity_delads_all_noscore), Toast.LENGTH_SHORT).show();
            }else{
                // 弹出对话框
                AlertDialog.Builder ad = new AlertDialog.Builder(ScoreActivity.this);
                // 当点Dialog时搜索键不响应
                ad.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode,
                            KeyEvent event) {
                        return keyCode == KeyEvent.KEYCODE_SEARCH;
                    }
                });
                ad.setCancelable(false);
                ad.setTitle(this.getResources().getString(R.string.dialog_button_buy));
                ad.setMessage(this.getResources().getString(
                        R.string.activity_delads_all_confirm));
                ad.setPositiveButton(this.getResources().getString(
                        R.string.dialog_button_confirm),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                // 扣了500积分
                                UserUtil.setUserScoreByLocal(
                                        ScoreActivity.this, -500);
                                tvBalance
                                        .setText(userBalanceText
                                                .replace(
                                                        "@score@",
                                                        String.valueOf(Tools
                                                                .getLocalPrefByInt(
                                                                        ScoreActivity.this,
                                                                        "UserScore"))));
                                // Overwrites any one-day stamp with the permanent marker, which
                                // both purchase methods check first.
                                Tools.setLocalPref(ScoreActivity.this,
                                        "noad_date", "99999999");
                                // 改变广告播放状态
                                Tools.setLocalPrefByBool(ScoreActivity.this,"isBannerShow", false);

                                Toast.makeText(ScoreActivity.this,getResources().getString(R.string.activity_delads_all_ok), Toast.LENGTH_SHORT).show();

                            }
                        });
                ad.setNegativeButton(this.getResources().getString(R.string.dialog_button_cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                    int which) {
                            }
                        });
                ad.show();
            }
        }

    }




    // ListView Adapter
    public class ListViewAdapter extends BaseAdapter {
        /**
         * Holds the activity's own list reference, so the rows it shows are whatever that list
         * contains.
         */
        private List<Map<String, Object>> items;
        private LayoutInflater inflater;

        public ListViewAdapter(List<Map<String, Object>> items, Context context) {
            this.items = items;
            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, and onItemClick switches on the position.
            return position;
        }

        @Override
        public View getView(int position, View contentView, ViewGroup parent) {
            if (contentView == null) {
                // Inflates only when no recycled view is offered. All three fields are refilled
                // below on every call, so a recycled row never keeps stale content.
                contentView = inflater.inflate(      R.layout.listview_item_score,
                        null);
            }

            // 设置图标
            ImageView icon = (ImageView) contentView.findViewById(R.id.setting_list_item_icon);
            // The casts must match the types put in onCreate: an Integer drawable id here and
            // Strings for title and description. Any other type throws ClassCastException.
            icon.setImageResource((Integer) items.get(position).get("icon"));

            // 设置标题
            TextView title = (TextView) contentView.findViewById(R.id.setting_list_item_title);
            title.setText((String) items.get(position).get("title"));

            // 设置描述
            TextView description = (TextView) contentView.findViewById(R.id.setting_list_item_description);
            description.setText((String) items.get(position).get("description"));
            return contentView;
        }
    }
}
