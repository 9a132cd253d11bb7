/*
 * Adapter for a list of installed apps described by GamePackage items. getView fills each row from
 * its item and from PackageManager (icon and APK size), then wires the tap handlers. The info area
 * toggles a single expanded row tracked in mSelectedPosition. The delete button opens a dialog
 * that can remove the downloaded APK before uninstalling. The detail button opens ContentActivity.
 * The caller's ArrayList is read directly on every getCount and getView.
 */
package com.pellenia.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pellenia.R;
import com.pellenia.activity.BaseColumnActivity;
import com.pellenia.activity.ContentActivity;
import com.pellenia.base.Constant;
import com.pellenia.bean.Category;
import com.pellenia.bean.GamePackage;
import com.pellenia.ui.fragment.BaseFragment;
import com.pellenia.util.CommonUtils;
import com.pellenia.util.FileUtil;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;

/***
 * AppManager页面中的本地应用列表适配器
 */
public class AppManagerLocalListAdapter extends BaseAdapter {
	/** Context */
	private Context mContext;
	/** 列表资源数据 */
	private ArrayList<GamePackage> mDatas;

	/**
	 * Position of the one row whose expand panel is shown; -1 means none is open.
	 */
	private int mSelectedPosition = -1;

	private BaseColumnActivity mActivity;

	/**
	 * Uses the fragment's activity as the context, so the fragment must be attached when this
	 * constructor runs.
	 */
	public AppManagerLocalListAdapter(BaseFragment fragment, final ArrayList<GamePackage> datas, ListView list) {
		this(fragment.getActivity(), datas, list);
	}

	public AppManagerLocalListAdapter(Context context, final ArrayList<GamePackage> datas, ListView list) {
		mContext = context;
		mDatas = datas;
		// The context must be a BaseColumnActivity, or this cast throws ClassCastException.
		mActivity = (BaseColumnActivity) mContext;

	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public Object getItem(int arg0) {
		return mDatas.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// Every row reports the same id 0.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A row view is inflated and its children looked up only once. Later positions reuse the
		// ViewHolder stored as the view's tag.
		if (convertView == null) {
			convertView = LinearLayout.inflate(mContext, R.layout.adapter_app_manager_local_list_item, null);
			holder = new ViewHolder();
			holder.iconView = (ImageView) convertView.findViewById(R.id.item_icon);
			holder.nameView = (TextView) convertView.findViewById(R.id.item_name);
			holder.versionView = (TextView) convertView.findViewById(R.id.item_version);
			holder.pkgSizeView = (TextView) convertView.findViewById(R.id.item_pkg_size);
			holder.downImgView = (ImageView) convertView.findViewById(R.id.item_down);
			holder.downStateView = (TextView) convertView.findViewById(R.id.item_down_state);
			holder.speedView = (TextView) convertView.findViewById(R.id.item_down_speed);
			holder.downContainer = convertView.findViewById(R.id.item_down_container);
			holder.infoContainer = convertView.findViewById(R.id.item_info_container);
			holder.progressView = (ProgressBar) convertView.findViewById(R.id.item_down_progressbar);
			holder.downProgressStateView = (TextView) convertView.findViewById(R.id.item_down_progress_state);
			holder.expandView = convertView.findViewById(R.id.item_expand);
			holder.reloadView = convertView.findViewById(R.id.item_expand_btn_reload);
			holder.delView = convertView.findViewById(R.id.item_expand_btn_del);
			holder.detailView = convertView.findViewById(R.id.item_expand_btn_detail);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// A position past the end of the list returns the row unfilled.
		if (position <= mDatas.size() - 1) {
			final GamePackage clickedGame = mDatas.get(position);

			holder.nameView.setText(clickedGame.appName);
			holder.versionView.setText(mContext.getString(R.string.text_version) + clickedGame.versionName);

			Drawable icon = null;
			// The icon and size both come from the installed package. If it is not found, icon
			// stays null so the default image is shown, and the size text is not set.
			try {
				PackageManager pm = mContext.getPackageManager();
				icon = pm.getApplicationIcon(clickedGame.packageName);

				PackageInfo pInfo = mContext.getPackageManager().getPackageInfo(clickedGame.packageName,
						PackageManager.GET_ACTIVITIES);
				ApplicationInfo aInfo = pInfo.applicationInfo;
				File apkFile = new File(aInfo.publicSourceDir);
				long length = apkFile.length();
				DecimalFormat df = new DecimalFormat();
				df.applyPattern("0.00MB");

				// Size is the APK length in bytes divided by 1024 twice, with two decimals and an
				// MB suffix. For example, 5,767,168 bytes gives 5.50MB.
				holder.pkgSizeView.setText(mContext.getString(R.string.text_size) + df.format(length / 1024f / 1024f));

			} catch (PackageManager.NameNotFoundException e) {
				icon = null;
			}
			if (icon != null) {
				holder.iconView.setImageDrawable(icon);
			} else {
				holder.iconView.setImageResource(R.drawable.ic_loading_def);
			}
			// Only installed packages get the open icon, label and click handler.
			if (CommonUtils.isInstallApp(mContext, clickedGame.packageName)) {
				holder.downImgView.setImageResource(R.drawable.ic_download_open);
				holder.downStateView.setText(R.string.text_app_open);
				holder.downContainer.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						CommonUtils.openApp(mContext, clickedGame.packageName);
					}
				});
			}
			if (position == mSelectedPosition) {
				holder.expandView.setVisibility(View.VISIBLE);
			} else {
				holder.expandView.setVisibility(View.GONE);
			}
			holder.infoContainer.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Tapping the open row collapses it; tapping another row moves the expansion
					// there. Example: with row 2 open, tapping row 2 sets -1 and tapping row 5
					// sets 5. notifyDataSetChanged then redraws so only the matching row shows
					// expandView.
					if (mSelectedPosition == position) {
						mSelectedPosition = -1;
					} else {
						mSelectedPosition = position;
					}
					notifyDataSetChanged();
				}
			});

			holder.delView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Clears the expanded-row selection before the dialog opens.
					mSelectedPosition = -1;
					showDelDialog(clickedGame);
				}
			});

			holder.detailView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, ContentActivity.class);
					// The detail screen receives the app ID and a content-info object rebuilt from
					// the GamePackage through its JSON form.
					intent.putExtra("contentCode", clickedGame.appId);
					intent.putExtra("contentInfo",
							Category.createContentInfoByJSON(Category.createJSONGamePackage(clickedGame)));
					mContext.startActivity(intent);
				}
			});

		}
		return convertView;
	}

	/**
	 * Asks for confirmation before uninstalling. The checkbox lets the user also delete the
	 * downloaded APK file.
	 */
	private void showDelDialog(final GamePackage game) {
		final CheckBox checkBox = new CheckBox(mContext);

		checkBox.setText(R.string.text_delapp_after_install);

		// show() returns the built dialog, and touching outside it is then disabled, so a stray
		// tap does not dismiss it.
		AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
		dialog.setTitle(mContext.getString(R.string.text_prompt))
				.setMessage(mContext.getString(R.string.text_delete_confirm) + game.appName + "?").setView(checkBox)
				.setPositiveButton(mContext.getString(R.string.text_confirm), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (checkBox.isChecked()) {
							// The file is the trimmed app name plus the trimmed version with .apk,
							// under the download root. For example, app name "Chess " and version
							// "1.2" give <root>/Chess1.2.apk.
							String downFileName = game.appName.trim() + game.versionName.trim();
							FileUtil.getInstance()
									.deleteFile(Constant.getDonwloadRootPath() + "/" + downFileName + ".apk");
						}
						// 卸载该应用
						CommonUtils.uninstallApp(mContext, game.packageName);
						// The row goes when the system reports the package removed, not when the prompt opens.
					}
				}).setNegativeButton(mContext.getString(R.string.text_cancel), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}

				}).show().setCanceledOnTouchOutside(false);
	}

	/*** AdapterView层的ViewHolder */
	class ViewHolder {
		ImageView iconView;
		TextView nameView;
		TextView versionView;
		TextView pkgSizeView;

		ImageView downImgView;
		TextView downStateView;
		TextView speedView;
		View downContainer;

		View infoContainer;
		ProgressBar progressView;
		TextView downProgressStateView;

		View expandView;
		View delView;
		View reloadView;
		View detailView;
	}
}
