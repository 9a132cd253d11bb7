/*
 * A settings screen with on/off toggles saved in shared preferences, a language picker, cache
 * clearing, logout, and rows that open the feedback, about, share, update and email screens.
 * onCreate sets the layout and loads the language labels, then init wires every view.
 * initSlipState gives each toggle its stored value, and onCheckedLineter writes each later change
 * back. Cache clearing and a real language change both delete the cache directory on a worker
 * thread, then post message 0 to mHandler. handleMessage then clears the image memory cache, stops
 * downloads, finishes MainActivity2 and relaunches the app's launch activity.
 */
package com.pellenia.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.pellenia.R;
import com.pellenia.base.Constant;
import com.pellenia.download.DownloadManager;
import com.pellenia.ui.component.TitleBar;
import com.pellenia.util.FileUtil;
import com.pellenia.util.SharedPreferencesMgr;
import com.pellenia.util.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.seldenia.layou.BootApp;
import com.seldenia.layou.base.Setting;
import com.seldenia.logger.Logg;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SystemSetActivity extends BaseActivity {
	/**
	 * Static, so every instance shares it; onCheckedLineter sets it to the key of the toggle just
	 * changed, right before saving that toggle's state.
	 */
	public static String KEY;
	private ToggleButton mWifiBtn, mPictureBtn, mDownloadBtn, mInstallBtn, mDeleteBtn, mCleanCacheBtn;
	private ToggleButton mGameUpdataBtn, mVersionsUpdataBtn, mSystemMsgBtn; 
	private ProgressDialog mProgressDialog;
	/**
	 * Carries the results of worker threads back to handleMessage; it is created in onCreate,
	 * before any dialog can start such a thread.
	 */
	private MyHandler<SystemSetActivity> mHandler;
	private Button btnLogout;
	private TextView mSetLangBtn,mCleanAllCacheBtn, mEmailContentTextView;
	/**
	 * Index of the selected language in langs and the dialog's checked row; init sets it to 0, 1
	 * or 2, and the picker updates it on each choice.
	 */
	private int currentItem = 0;
	/**
	 * True only when LATEST_CLIENT_INFO has both a package name and a version name; the update row
	 * reads it on click to choose between opening the update flow and showing a toast.
	 */
	private boolean isUpdate = false;
	/**
	 * Language view ids, indexed by the dialog row the user taps, so their order must follow the
	 * order of R.array.languages; onPopupButtonClick replaces this default list for some projects.
	 */
	private int[] languages = {
		R.id.en_us,
		R.id.fa_ir,
		};
	/**
	 * Display labels from R.array.languages, loaded in onCreate before init reads indexes 0 to 2.
	 */
	private String[] langs = new String[]{};
	
	@Override
	public void onCreate(Bundle info) {
		// The layout is set before anything else so that the findViewById calls in init find their
		// views.
		super.setContentView(R.layout.activity_system_set);
		super.onCreate(info);
		mHandler = new MyHandler<SystemSetActivity>(this);
		// Must run before init, which sets the language button text from langs.
		langs = getResources().getStringArray(R.array.languages);
		init();
		// Worked out after init; only the update row's click handler reads the flag.
		if(BootApp.LATEST_CLIENT_INFO != null && 
				!TextUtils.isEmpty(BootApp.LATEST_CLIENT_INFO.packageName) &&
				!TextUtils.isEmpty(BootApp.LATEST_CLIENT_INFO.versionName)){
			isUpdate = true;
		}
	}

	private void init() {
		TitleBar titleBar = (TitleBar) findViewById(R.id.system_set_title_bar);
		titleBar.bindActivity(this);
		
		// A stored value of 0 takes the branch based on the current locale; any other value is
		// compared with the language ids that the picker or changeAppLanguage saved.
		int languageInt = SharedPreferencesMgr.getLanguage(getBaseContext());
		String language = getResources().getConfiguration().locale.getLanguage();  
		String country = getResources().getConfiguration().locale.getCountry();
		Logg.i("SystemSetActivity","language:" + language);
		Logg.i("SystemSetActivity", "country:" + country);
		Logg.i("SystemSetActivity","languageInt:" + languageInt);
		mSetLangBtn = (TextView) findViewById(R.id.system_set_lang_btn);
		
		// Example: nothing stored and locale language "fa" gives the label langs[1] and
		// currentItem 1; an unknown language such as "de" falls back to index 0.
		if(languageInt==0){
			if(!TextUtils.isEmpty(language)&&language.equals("en")){
				mSetLangBtn.setText(langs[0]);
				currentItem=0;
			}else if(!TextUtils.isEmpty(language)&&language.equals("fa")){
				mSetLangBtn.setText(langs[1]);
				currentItem = 1;
			}else if(!TextUtils.isEmpty(language)&&language.equals("es")){
				mSetLangBtn.setText(langs[1]);
				currentItem = 1;
			}else if(!TextUtils.isEmpty(language)&&language.equals("fr")){
				mSetLangBtn.setText(langs[1]);
				currentItem = 1;
			}else if(!TextUtils.isEmpty(language)&&language.equals("ar")){
				// The Egypt project's picker list is {en_us, ar_fa}, so Arabic is row 1 there; in
				// the three-item North Africa list it is row 2.
				if("GS_Play_Egypt_hosting".equals(Constant.getProject())){
					mSetLangBtn.setText(langs[1]);	
					currentItem = 1;
				}else{
					mSetLangBtn.setText(langs[2]);	
					currentItem = 2;
				}
			}else{
				//默认英文
				mSetLangBtn.setText(langs[0]);
				currentItem = 0;
			}
		}else {
			// zh_cn and en_us both map to row 0, the English slot.
			if (languageInt == R.id.zh_cn) {
				mSetLangBtn.setText(langs[0]);
				currentItem = 0;
			} else if (languageInt == R.id.en_us) {
				mSetLangBtn.setText(langs[0]);
				currentItem = 0;
			} else if (languageInt == R.id.fa_ir) {
				mSetLangBtn.setText(langs[1]);
				currentItem = 1;
			}else if (languageInt == R.id.es_co) {
				mSetLangBtn.setText(langs[1]);
				currentItem = 1;
			}else if (languageInt == R.id.fr_fr) {
				mSetLangBtn.setText(langs[1]);
				currentItem = 1;
			}else if (languageInt == R.id.ar_fa) {
				if("GS_Play_Egypt_hosting".equals(Constant.getProject())){
					mSetLangBtn.setText(langs[1]);	
					currentItem = 1;
				}else{
					mSetLangBtn.setText(langs[2]);	
					currentItem = 2;
				}
			} else {
				mSetLangBtn.setText(langs[0]);
				currentItem = 0;
			}
		}
		
		mWifiBtn = (ToggleButton) findViewById(R.id.system_set_wifi_btn);
		mPictureBtn = (ToggleButton) findViewById(R.id.system_set_picture_btn);
		mDownloadBtn = (ToggleButton) findViewById(R.id.system_set_download_btn);
		mInstallBtn = (ToggleButton) findViewById(R.id.system_set_install_btn);
		mDeleteBtn = (ToggleButton) findViewById(R.id.system_set_delete_btn);
		mCleanCacheBtn = (ToggleButton) findViewById(R.id.system_set_cache_btn);
		mCleanAllCacheBtn = (TextView) findViewById(R.id.system_set_clean_btn);
		mGameUpdataBtn = (ToggleButton) findViewById(R.id.system_set_game_updata_btn);
		mVersionsUpdataBtn = (ToggleButton) findViewById(R.id.system_set_versions_updata_btn);
		mSystemMsgBtn = (ToggleButton) findViewById(R.id.system_set_system_msg_btn);
		// Stored states are applied before any listener is attached, so this seeding does not fire
		// onCheckedChanged and write the values back.
		initSlipState();
		// Each toggle gets its own listener instance, but they all share the static KEY.
		mWifiBtn.setOnCheckedChangeListener(new onCheckedLineter());
		mPictureBtn.setOnCheckedChangeListener(new onCheckedLineter());
		mDownloadBtn.setOnCheckedChangeListener(new onCheckedLineter());
		mInstallBtn.setOnCheckedChangeListener(new onCheckedLineter());
		mDeleteBtn.setOnCheckedChangeListener(new onCheckedLineter());
		mCleanCacheBtn.setOnCheckedChangeListener(new onCheckedLineter());
		mGameUpdataBtn.setOnCheckedChangeListener(new onCheckedLineter());
		mVersionsUpdataBtn.setOnCheckedChangeListener(new onCheckedLineter());
		mSystemMsgBtn.setOnCheckedChangeListener(new onCheckedLineter());
		LinearLayout feedback = (LinearLayout) findViewById(R.id.systemset_feedback);
		feedback.setOnClickListener(new onSystemSetClick());
		LinearLayout about = (LinearLayout) findViewById(R.id.systemset_about);
		about.setOnClickListener(new onSystemSetClick());
		LinearLayout shareapp = (LinearLayout) findViewById(R.id.systemset_shareapp);
		shareapp.setOnClickListener(new onSystemSetClick());
		LinearLayout update = (LinearLayout) findViewById(R.id.systemset_update);
		update.setOnClickListener(new onSystemSetClick());
		LinearLayout email = (LinearLayout) findViewById(R.id.systemset_email);
		email.setOnClickListener(new onSystemSetClick());
		
		mEmailContentTextView = (TextView) findViewById(R.id.systemset_email_content);
		// The email row is hidden from the start, so its click branch runs only if something makes
		// the row visible again.
		email.setVisibility(View.GONE);
		
		btnLogout = (Button)findViewById(R.id.btn_logout);
		btnLogout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// After logging out, the "update_userinfo" broadcast tells receivers that the user
				// state changed, then this screen closes.
				BootApp.Logout();
				Intent intent = new Intent("update_userinfo");
				getApplicationContext().sendBroadcast(intent);
				finish();
			}
		});
		
		// The logout button is made visible only when a user is logged in; otherwise it keeps the
		// visibility set in the layout.
		if (BootApp.CUR_LOGIN_USERINFO != null) {
			btnLogout.setVisibility(View.VISIBLE);
		}
		
		mCleanAllCacheBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				clearCacheRightnow();
				
			}
		});
	}

	private void initSlipState() {
		boolean checked;
		// Each toggle reads the Setting key that its listener branch later writes, so saved and
		// shown states stay paired.
		checked = SharedPreferencesMgr.getSystemSetting(this, Setting.SETTING_WIFI);
		mWifiBtn.setChecked(checked);
		checked = SharedPreferencesMgr.getSystemSetting(this, Setting.SETTING_PICTURE);
		mPictureBtn.setChecked(checked);
		checked = SharedPreferencesMgr.getSystemSetting(this, Setting.SETTING_DOWNLOD);
		mDownloadBtn.setChecked(checked);
		checked = SharedPreferencesMgr.getSystemSetting(this, Setting.SETTING_INSTALL_APK);
		mInstallBtn.setChecked(checked);
		checked = SharedPreferencesMgr.getSystemSetting(this, Setting.SETTING_DELETE_APK);
		mDeleteBtn.setChecked(checked);
		checked = SharedPreferencesMgr.getSystemSetting(this, Setting.SETTING_CLEAN_CACHE);
		mCleanCacheBtn.setChecked(checked);
		checked = SharedPreferencesMgr.getSystemSetting(this, Setting.SETTING_GAME_UPDATA);
		mGameUpdataBtn.setChecked(checked);
		checked = SharedPreferencesMgr.getSystemSetting(this, Setting.SETTING_VERSION_UPDATA);
		mVersionsUpdataBtn.setChecked(checked);
		checked = SharedPreferencesMgr.getSystemSetting(this, Setting.SETTING_SYSTEM_MESSAGE);
		mSystemMsgBtn.setChecked(checked);
	}

	public void showToast(String text) {
		ToastUtil.getInstance().makeText(this, text ,Toast.LENGTH_LONG, 0);
	}

	@Override
	void handleMessage(BaseActivity activity, Message msg) {
		// Message 0 is sent after the cache directory has been deleted, either from
		// clearCacheRightnow or from the language picker.
		if (msg.what == 0) {
			//清缓存
			ImageLoader.getInstance().clearMemoryCache();
			// The sender deleted the cache files on a worker thread before sending this message.
			if(mProgressDialog != null) {
				// The progress dialog is dismissed only after the cache work, so it stays up
				// while that work runs.
				mProgressDialog.dismiss();
			}
			// Downloads stop before the relaunch. MainActivity2 is finished, and the launch intent
			// with CLEAR_TOP and NEW_TASK starts the app fresh. Unlike message 1, this branch
			// leaves this activity open.
			DownloadManager.getInstance(this).stopAllTask();
			MainActivity2.instance.finish();
			Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
		
		// Message 1 comes from restartApplication. It dismisses the dialog and relaunches like
		// message 0, but it does not clear the image memory cache or stop downloads, and it
		// finishes this activity.
		if (msg.what == 1) {
			if(mProgressDialog != null) {
				mProgressDialog.dismiss();
			}
			MainActivity2.instance.finish();
			Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			finish();
		}
	}
	
	
	private void clearCacheRightnow() {//异步清缓存
		 // The confirm label sits on the negative button and the cancel label on the positive one;
		 // only the confirm handler starts the deletion.
		 AlertDialog dialog = new AlertDialog.Builder(this) 
		 .setTitle(getString(R.string.text_prompt)) 
		 .setMessage(getString(R.string.text_clear_cache_confirm)) 
		 .setNegativeButton(getString(R.string.text_confirm), new DialogInterface.OnClickListener() { 
		 @Override 
		 public void onClick(DialogInterface dialog, int which) { 
			 dialog.dismiss();
			 // This progress dialog cannot be cancelled by the user, so it stays up until
			 // handleMessage dismisses it.
			 mProgressDialog = ProgressDialog.show(SystemSetActivity.this, null,
					 	getString(R.string.text_exit_clearing_cache), false, false);
			 // The deletion runs off the main thread, and mHandler carries the result back.
			 new Thread() {
				public void run() {
					FileUtil.getInstance().deleteFile(Constant.getCacheRootPath());
					mHandler.sendEmptyMessage(0);
				};
			}.start();
		 } 
		 }) 
		 .setPositiveButton(getString(R.string.text_cancel), new DialogInterface.OnClickListener() { 
		 @Override 
		 public void onClick(DialogInterface dialog, int which) { 
			 dialog.dismiss(); 
		 } 
		 }) 
		 .show(); 
		 
		 // Set after show(): a touch outside the dialog does not close it, so the user must choose
		 // a button.
		 dialog.setCanceledOnTouchOutside(false); 
	}
	
	
	public void onPopupButtonClick(View button) {
		// Projects with their own language set replace the default list here. Example: for North
		// Africa, dialog row 2 maps to ar_fa.
		if (Constant.getProject().equals("GS_Claro_Colombia_hosting") || "GS_Telcel_Mexico_hosting".equals(Constant.getProject())) {
			languages = new int[]{
					R.id.en_us,
					R.id.es_co
			};
		} else if ("GS_Mobilis_NorthAfrica_hosting".equals(Constant.getProject())) {
			languages = new int[]{
					R.id.en_us,
					R.id.fr_fr,
					R.id.ar_fa
			};	
		}else if ("GS_Play_Egypt_hosting".equals(Constant.getProject())) {
			languages = new int[]{
					R.id.en_us,
					R.id.ar_fa
			};	
		}
		
		final android.content.res.Configuration config = getResources().getConfiguration();//获得设置对象
        // Keeps the locale in use before the choice. Assigning config.locale below does not change
        // this reference, so the later equals check can detect a real change.
        Locale tmpLocale = config.locale;
        if ( null == tmpLocale) {
            tmpLocale = Locale.US;
        }
        final Locale locale = tmpLocale;
        
        ContextThemeWrapper ctw = new ContextThemeWrapper(this,  R.style.AlertDialogCustom);
		new AlertDialog.Builder(ctw)
			.setTitle(getString(R.string.language_title))
			.setSingleChoiceItems(R.array.languages, currentItem, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				// Saved so that the next time the dialog opens, this choice is already checked.
				currentItem = whichButton;
				
				// The tag stored in Constant.LOCAL_LANGUAGE defaults to "en_US". It does not
				// always match the locale: es_co sets locale es-CO but tag "es_ES", and ar_fa sets
				// ar-FA but tag "ar_SA".
				String language="en_US";
		        DisplayMetrics dm = getResources().getDisplayMetrics();
		        if (languages[whichButton] == R.id.zh_cn ) {
		        	config.locale = Locale.CHINA;
		        	mSetLangBtn.setText(langs[0]);
			        language = "en_US";
		        } else if (languages[whichButton] == R.id.en_us) {
		        	config.locale = Locale.US;
		        	mSetLangBtn.setText(langs[0]);
			        language = "en_US";
				}else if(languages[whichButton] == R.id.fa_ir){
					config.locale = new Locale("fa","IR");
					mSetLangBtn.setText(langs[1]);
					language = "fa_IR";
				}else if(languages[whichButton] == R.id.es_co){
					config.locale = new Locale("es","CO");
					mSetLangBtn.setText(langs[1]);
					language = "es_ES";
				}else if(languages[whichButton] == R.id.fr_fr){
					config.locale = new Locale("fr","FR");
					mSetLangBtn.setText(langs[1]);
					language = "fr_FR";
				}else if(languages[whichButton] == R.id.ar_fa){
					// Both branches set the same locale and tag; only the label index differs, 1
					// for Egypt's two-item list and 2 otherwise.
					if("GS_Play_Egypt_hosting".equals(Constant.getProject())){
						config.locale = new Locale("ar","FA");
						mSetLangBtn.setText(langs[1]);
						language = "ar_SA";
					}else{
						config.locale = new Locale("ar","FA");
						mSetLangBtn.setText(langs[2]);
						language = "ar_SA";
					}
				}else {
					config.locale = Locale.US;
					mSetLangBtn.setText(langs[0]);
			        language = "en_US";
				} 
		        Constant.LOCAL_LANGUAGE = language;
		        // Applies the new locale to this app's Resources, then saves the id so that init
		        // shows the same label next time.
		        getResources().updateConfiguration(config, dm);
				SharedPreferencesMgr.setLanguage(getBaseContext(), languages[whichButton]);
				dialog.dismiss();
				//语言变化后清缓存并重启生效
				if ( !locale.equals(config.locale)) {
					new Thread() {
						public void run() {
							FileUtil.getInstance().deleteFile(Constant.getCacheRootPath());
							mHandler.sendEmptyMessage(0);
						}
					}.start();
				}
			}
		}).create().show();
	}
	

	/**
	 * Static helper that maps a language id to a locale, applies it to the given resources and
	 * saves the id. Unlike the picker, en_us gives Locale.ENGLISH with no country, and ids not
	 * listed here, such as fa_ir and es_co, fall back to Locale.getDefault().
	 */
	public static void changeAppLanguage(Resources resources,int languageId, Context context){
		// 本地语言设置
		Configuration config = resources.getConfiguration();
		DisplayMetrics dm = resources.getDisplayMetrics();
		if (languageId == R.id.zh_cn) {
			config.locale = Locale.CHINA;
		} else if (languageId == R.id.en_us) {
			config.locale = Locale.ENGLISH;
		} else if(languageId == R.id.fr_fr){
			config.locale = new Locale("fr","FR");
		}else if(languageId == R.id.ar_fa){
			config.locale = new Locale("ar","FA");
		}else {
			config.locale = Locale.getDefault();
		}
		resources.updateConfiguration(config, dm);
		SharedPreferencesMgr.setLanguage(context, languageId);
	}
	
	/**
	 * Shows the non-cancellable progress dialog, deletes the cache directory on a worker thread,
	 * then posts message 1 so handleMessage dismisses the dialog and relaunches.
	 */
	private void restartApplication() {//异步关闭应用程序
		mProgressDialog = ProgressDialog.show(SystemSetActivity.this, null, getString(R.string.text_exit_clearing_cache), false, false);
		new Thread() {
			public void run() {
				FileUtil.getInstance().deleteFile(Constant.getCacheRootPath());
				mHandler.sendEmptyMessage(1);
			}
		}.start();
	}
	
	/**
	 * One listener class serves all nine toggles. It finds the source toggle by reference and
	 * saves the new state under that toggle's Setting key.
	 */
	public class onCheckedLineter implements CompoundButton.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (buttonView == mWifiBtn) {
				mWifiBtn.setChecked(isChecked);
				KEY = Setting.SETTING_WIFI;
			}else if (buttonView == mPictureBtn) {
				mPictureBtn.setChecked(isChecked);
				KEY = Setting.SETTING_PICTURE;
			}else if (buttonView == mDownloadBtn) {
				mDownloadBtn.setChecked(isChecked);
				KEY = Setting.SETTING_DOWNLOD;
			}else if (buttonView == mInstallBtn) {
				mInstallBtn.setChecked(isChecked);
				KEY = Setting.SETTING_INSTALL_APK;
			}else if (buttonView == mDeleteBtn) {
				mDeleteBtn.setChecked(isChecked);
				KEY = Setting.SETTING_DELETE_APK;
			}else if (buttonView == mCleanCacheBtn) {
				mCleanCacheBtn.setChecked(isChecked);
				KEY = Setting.SETTING_CLEAN_CACHE;
			}else if (buttonView == mGameUpdataBtn) {
				mGameUpdataBtn.setChecked(isChecked);
				KEY = Setting.SETTING_GAME_UPDATA;
			}else if (buttonView == mVersionsUpdataBtn) {
				mVersionsUpdataBtn.setChecked(isChecked);
				KEY = Setting.SETTING_VERSION_UPDATA;
			}else if (buttonView == mSystemMsgBtn) {
				mSystemMsgBtn.setChecked(isChecked);
				KEY = Setting.SETTING_SYSTEM_MESSAGE;
			}
			// Saves the change at once, so the stored value follows every toggle switch.
			SharedPreferencesMgr.setSystemSetting(SystemSetActivity.this, KEY, isChecked);		
		}
	}
	
	/**
	 * Builds one text share intent for each app that can receive one, skipping packages whose name
	 * contains "facebook". The first intent becomes the chooser's main target, and the rest become
	 * extra initial choices.
	 */
	private void initShareIntent() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/*"); 

		PackageManager pm =getPackageManager(); 
		List<ResolveInfo> resInfo = pm.queryIntentActivities(intent, 0); 
		// If no app can handle a text send, the method does nothing.
		if(!resInfo.isEmpty()){ 

		List<Intent> targetedShareIntents = new ArrayList<Intent>(); 

		for(ResolveInfo info: resInfo){ 
		Intent targeted = new Intent(android.content.Intent.ACTION_SEND); 
		targeted.setType("text/*"); 
		ActivityInfo activityInfo = info.activityInfo; 

		// Facebook is skipped
		if(info.activityInfo.packageName.contains("facebook")){ 
		} 
		else{ 
		targeted.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.text_share)); 
		// For the MTN Nigeria project, the message, URL and closing phrase are joined with spaces;
		// for other projects the URL is appended straight after the message.
		if ("GS_MTN_Nigeria_hosting".equals(Constant.getProject())) {
			targeted.putExtra(Intent.EXTRA_TEXT, getString(R.string.text_sharelayou_msg)+" "+Constant.GAME_STORE_DOWNLOAD_URL+" to join the fun.");
		} else {
			targeted.putExtra(Intent.EXTRA_TEXT, getString(R.string.text_sharelayou_msg)+Constant.GAME_STORE_DOWNLOAD_URL);
		}
		
		targeted.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
		// Pinning each copy to one package makes every queried app appear as its own entry.
		targeted.setPackage(activityInfo.packageName); 
		targetedShareIntents.add(targeted); 
		} 
		} 
		
		// remove(0) uses the first intent as the chooser's base, so the remaining list holds only
		// the others and no app appears twice.
		Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), getString(R.string.usercenter_share_manage)); 
		if (null == chooserIntent) {
			return;
		}
		
		chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{})); 
		try { 
		startActivity(chooserIntent); 
		} catch(ActivityNotFoundException ex){ 
		ToastUtil.getInstance().makeText(SystemSetActivity.this, "Can't find share component to share", Toast.LENGTH_LONG, 0);
		} 
		} 

		}

	/**
	 * Feedback and about only set cls, which opens that screen at the end. Share, update and email
	 * start their own intents. Each row has its own instance, so cls set by one row never carries
	 * over to another.
	 */
	public class onSystemSetClick implements View.OnClickListener {

		Class cls = null;

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.systemset_feedback) {
				cls = FeedBackActivity.class;
			} else if (id == R.id.systemset_shareapp) {

				Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                if ("GS_MTN_Nigeria_hosting".equals(Constant.getProject())
	 			  	|| "GS_Market_Cmpak_hosting".equals(Constant.getProject()) 
	 			   	|| "GS_Market_Mobilink_hosting".equals(Constant.getProject())) {
                	intent.setType("text/plain");
				} else {
					intent.setType("image/*");
				} 
                intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.text_share)); 
                // The EXTRA_TEXT put below replaces this value, so the shared text is always the
                // message with the download URL.
                intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.text_share)); 
                
                if ("GS_MTN_Nigeria_hosting".equals(Constant.getProject())) {
					intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.text_sharelayou_msg)+" "+Constant.GAME_STORE_DOWNLOAD_URL+" to join the fun.");
				} else {
					intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.text_sharelayou_msg)+Constant.GAME_STORE_DOWNLOAD_URL);
				}
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                SystemSetActivity.this.startActivity(Intent.createChooser(intent, getString(R.string.usercenter_share_manage)));
           } else if (id == R.id.systemset_about) {
				cls = AboutActivity.class;
			} else if (id == R.id.systemset_update) {
				// When an update is known, MainActivity2 is opened with "ClientUpdateFormService"
				// set. The timestamp action makes each such intent differ from earlier ones under
				// Intent.filterEquals.
				if(isUpdate){
					Intent intent = new Intent(SystemSetActivity.this,MainActivity2.class);
					intent.setAction(String.valueOf(System.currentTimeMillis()));
					intent.putExtra("ClientUpdateFormService", true);
					startActivity(intent);
				}else{
					ToastUtil.getInstance().makeText(SystemSetActivity.this, 
							getString(R.string.text_layou_is_lasted_version),
							Toast.LENGTH_LONG, 0);
				}
			} else if (id == R.id.systemset_email) {
				try {
					String coment = mEmailContentTextView.getText().toString();

					// The text shown in the email row is used as the mailto address, and the
					// chooser lists apps that handle SENDTO for it; any exception is silently
					// ignored.
					Uri uri = Uri.parse("mailto:"+coment);
					Intent emailSenderInt = new Intent(Intent.ACTION_SENDTO, uri);
					
					startActivity(Intent.createChooser(emailSenderInt, getString(R.string.title_choose_email)));
				} catch (Exception ex) {}
			} 

			// Only the feedback and about rows set cls, so this starts one of those two screens.
			if (null != cls) {
				Intent intent = new Intent(SystemSetActivity.this, cls);
				startActivity(intent);
			}
		}

	}

}
