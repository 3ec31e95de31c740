/*
 * Settings list whose rows open the about and FAQ screens, the store page, a share chooser, a
 * Flash download and the score screen. The Flash row passes the handler built in onCreate to
 * DownloadUtil.downLoadFile. Progress, failure and the finished file then come back as messages.
 * The handler answers them by showing the spinner or an error dialog, or by launching the package
 * installer on the file. onCreate writes the isAdShow preference before setListData reads it to
 * decide whether the two score rows are added.
 */
package com.brivivex.edu.happypinyin;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brivivex.edu.happypinyin.util.DownloadUtil;
import com.brivivex.edu.happypinyin.util.Tools;
import com.mobclick.android.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @说明：设置相关
 */
public class SetupActivity extends Activity implements AdapterView.OnItemClickListener {
	private CornerListView cornerListView = null;
	private List<Map<String, Object>> listData = null;
	private ListViewAdapter adapter = null;
	/**
	 * Written to the isAdShow preference in onCreate and sent as an extra with the store intent.
	 */
	boolean isAdShow = true;
	int iCurrDianleScore = 0;

	// 进度条
	private ProgressDialog pBar;
	// Handler
	Handler handler;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 取消屏幕休眠
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.setup_activity);

		cornerListView = (CornerListView) findViewById(R.id.setting_list);
		// Must come before setListData, which reads this same key to decide on the last two rows.
		Tools.setLocalPrefByBool(SetupActivity.this, "isAdShow", isAdShow);
		setListData(); // 设置数据源
		adapter = new ListViewAdapter(listData, this);
		cornerListView.setAdapter(adapter);
		cornerListView.setOnItemClickListener(this); // 设置监听事件

		// 进度条初始化
		pBar = new ProgressDialog(this);
		pBar.setMessage(this.getResources().getString(
				R.string.dialog_loading_donwload_flashplayer));
		pBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);

		// Receives the download messages. The what codes are DownloadUtil constants, and for
		// flash_download_ok the obj field carries the downloaded File.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				if (!Thread.currentThread().isInterrupted()) {

					switch (msg.what) {
					case DownloadUtil.flash_download_fail_network:// 下载失败
						// Hides the spinner before showing the error, so the two dialogs do not
						// stack.
						pBar.hide();
						AlertDialog.Builder adFail = new AlertDialog.Builder(
								SetupActivity.this);
						adFail.setTitle(SetupActivity.this.getResources().getString(R.string.dialog_title_prompt));
						adFail.setMessage(SetupActivity.this.getResources()
								.getString(R.string.dialog_error_download_network));
						adFail.setPositiveButton(
								SetupActivity.this.getResources().getString(
										R.string.dialog_button_confirm),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
									}
								});
						adFail.show();
						break;
					case DownloadUtil.flash_download_show_progress:// 开始下载
						pBar.show();
						break;
					case DownloadUtil.flash_download_ok:// 安装文件
						// Starts the installer first, then shows the completion notice and hides
						// the spinner.
						InstallAPK((File) msg.obj);

						AlertDialog.Builder adOK = new AlertDialog.Builder(
								SetupActivity.this);
						adOK.setTitle(SetupActivity.this.getResources().getString(R.string.dialog_title_prompt));
						adOK.setMessage(SetupActivity.this.getResources().getString(R.string.dialog_loading_donwload_flashplayer_ok));
						adOK.setPositiveButton(SetupActivity.this.getResources().getString(R.string.dialog_button_confirm),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
									}
								});
						adOK.show();
						pBar.hide();
						break;
					}
				}
				super.handleMessage(msg);
			}
		};
	}

	@Override
	public void onResume() {
		super.onResume();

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
		// Positions follow the order built in setListData. Rows 5 and 6 exist only when the score
		// rows were added, and both open ScoreActivity.
		switch (position) {
		case 0:
			// 关于开发者
			Intent intent = new Intent().setClass(SetupActivity.this,
					AboutActivity.class);
			startActivity(intent);
			break;
		case 1:
			// 常见问题
			Intent intent1 = new Intent().setClass(SetupActivity.this,
					FaqActivity.class);
			startActivity(intent1);

			break;
		case 2:
			// 给个好评
			Intent iMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+this.getPackageName()));
			Bundle bundle=new Bundle();
			bundle.putBoolean("isAdShow", isAdShow);
			iMarket.putExtras(bundle);
			try {
				startActivity(iMarket);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}

			break;
		case 3:
			// 推荐好友
			Intent intent2 = new Intent(Intent.ACTION_SEND);
			intent2.setType("text/plain");
			intent2.putExtra(android.content.Intent.EXTRA_SUBJECT,
					getResources().getString(R.string.menu_share));
			intent2.putExtra(android.content.Intent.EXTRA_TEXT, getResources()
					.getString(R.string.share_text));
			intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// The chooser wraps the plain-text share intent, so the user picks the target app each
			// time.
			startActivity(Intent.createChooser(intent2, getTitle()));
			break;
		case 4:

			// Shows a toast instead of downloading when DownloadUtil reports Flash already
			// present.
			if (DownloadUtil.checkFlash(SetupActivity.this)) {
				// 已存在
				Toast.makeText(SetupActivity.this,getResources().getString(R.string.dialog_error_exist_flashplay), Toast.LENGTH_SHORT).show();
			} else {

				// Progress and the result arrive later as messages to handler.
				DownloadUtil.downLoadFile(handler);
			}

			break;
		case 5:
			Intent intent3 = new Intent().setClass(SetupActivity.this,
					ScoreActivity.class);
			startActivity(intent3);

			break;
		case 6:

			Intent intent4 = new Intent().setClass(SetupActivity.this,
					ScoreActivity.class);
			startActivity(intent4);

			break;

		default:
			break;
		}

	}



	// 设置数据源
	private void setListData() {
		// Rebuilt from scratch, in the row order that onItemClick relies on.
		listData = new ArrayList<Map<String, Object>>();

		// 关于开发者
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("icon", R.drawable.menu_about);
		map.put("title", getResources().getString(R.string.menu_about));
		listData.add(map);

		// 常见问题
		Map<String, Object> map1 = new HashMap<String, Object>();
		map1.put("icon", R.drawable.menu_faq);
		map1.put("title", getResources().getString(R.string.menu_faq));
		listData.add(map1);

		// 给个好评
		Map<String, Object> map2 = new HashMap<String, Object>();
		map2.put("icon", R.drawable.menu_comment);
		map2.put("title", getResources().getString(R.string.menu_comment));
		listData.add(map2);

		// 推荐好友
		Map<String, Object> map3 = new HashMap<String, Object>();
		map3.put("icon", R.drawable.menu_share);
		map3.put("title", getResources().getString(R.string.menu_share));
		listData.add(map3);

		// 下载Flash
		Map<String, Object> map4 = new HashMap<String, Object>();
		map4.put("icon", R.drawable.menu_flash);
		map4.put("title", getResources().getString(R.string.menu_flash));
		listData.add(map4);

		// --显示广告时增加积分与去广告两行--
		if (Tools.getLocalPrefByBool(SetupActivity.this,"isAdShow")) {
			Map<String, Object> map5 = new HashMap<String, Object>();
			map5.put("icon", R.drawable.menu_score);
			map5.put("title", getResources().getString(R.string.menu_score));
			this.listData.add(map5);

			Map<String, Object> map6 = new HashMap<String, Object>();
			map6.put("icon", R.drawable.menu_delads);
			map6.put("title", getResources().getString(R.string.menu_delads));
			this.listData.add(map6);
		}


	}

	// ListView Adapter
	public class ListViewAdapter extends BaseAdapter {
		private List<Map<String, Object>> items;
		private LayoutInflater inflater;

		public ListViewAdapter(List<Map<String, Object>> items, Context context) {
			this.items = items;
			this.inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
			return position;
		}

		@Override
		public View getView(int position, View contentView, ViewGroup parent) {
			if (contentView == null) {
				// Reuses a recycled row when one is offered. The icon and title are set on every
				// call, so no stale values remain.
				contentView = inflater.inflate(R.layout.listview_item_setup, null);
			}

			// 设置图标
			ImageView icon = (ImageView) contentView
					.findViewById(R.id.setting_list_item_icon);
			// Stored as an Integer drawable id, with the title as a String, in setListData. Any
			// other type fails these casts.
			icon.setImageResource((Integer) items.get(position).get("icon"));

			// 设置标题
			TextView title = (TextView) contentView
					.findViewById(R.id.setting_list_item_title);
			title.setText((String) items.get(position).get("title"));

			return contentView;
		}
	}

	/**
	 * 安装下载后的文件
	 * 
	 * @param flashPath
	 */
	private void InstallAPK(File flashPath) {
		Intent intent = new Intent();
		// NEW_TASK together with the package-archive MIME type hands the file URI to the system
		// installer.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(android.content.Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(flashPath),
				"application/vnd.android.package-archive");
		SetupActivity.this.startActivity(intent);
	}
}
