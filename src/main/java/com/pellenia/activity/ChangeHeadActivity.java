/*
 * Lets the signed-in user pick a new avatar from the camera or the gallery, crop it to a square,
 * preview it and upload it. Picked images flow through onActivityResult by request code: 1
 * (gallery) and 3 (camera) lead to startCROP, which asks for a 150×150 crop written to the sdTemp
 * file, and 4 (crop done) loads that file into mIcon. Before cropping, a camera shot whose EXIF
 * orientation says it is turned is rotated and saved to a new cache file. The OK button compresses
 * mIcon and queues an upload task. Its result, then a follow-up user-info fetch, return through
 * onTaskCallback and handleMessage, which update the global user info and finish.
 */
package com.pellenia.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.pellenia.R;
import com.pellenia.base.Constant;
import com.pellenia.bean.UserInfo;
import com.pellenia.controller.Task;
import com.pellenia.controller.TaskManager;
import com.pellenia.task.UploadAvatarTask;
import com.pellenia.task.UserinfoTask;
import com.pellenia.ui.component.LoadingDialog;
import com.pellenia.ui.component.TitleBar;
import com.pellenia.util.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.seldenia.layou.BootApp;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ChangeHeadActivity extends BaseColumnActivity {
	
	private boolean isFromUserCenter = false;
	
	/**
	 * Cropped avatar waiting for upload. It stays null until a crop result arrives, and the OK
	 * button refuses to upload while it is null. onDestroy recycles it.
	 */
	private Bitmap mIcon;
	private ImageView mHeadIcon; // 头像
	
	private MyHandler<ChangeHeadActivity> mHandler;
	
	public LoadingDialog loading;  //等待对话框

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		setContentView(R.layout.activity_change_head);
		super.onCreate(savedInstanceState);
		
		isFromUserCenter = getIntent().getBooleanExtra("from_usercenter", false);
		
		init();
	}
	
	private void init(){
		// The timestamped name gives each visit its own crop target. The crop activity writes to
		// this file and setHeadIcon reads it back.
		sdTemp = new File((Constant.getCacheRootPath() + "/img-cache/" + "head-" + System.currentTimeMillis() + ".jpg"));
		mHandler = new MyHandler<ChangeHeadActivity>(this);
		
		TitleBar titleBar = (TitleBar)findViewById(R.id.change_head_title_bar);
		titleBar.bindActivity(this);
		
		mHeadIcon = (ImageView)findViewById(R.id.change_head_icon);
		// The current avatar is shown only when a user is logged in. The default head drawable
		// appears while loading or when the logo URL is empty.
		if(BootApp.CUR_LOGIN_USERINFO!=null){
			DisplayImageOptions options = new DisplayImageOptions.Builder()  
				.showStubImage(R.drawable.ic_user_head_def)                           
				.showImageForEmptyUri(R.drawable.ic_user_head_def)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.build();  
			 
			imageLoader.displayImage(BootApp.CUR_LOGIN_USERINFO.userlogo, mHeadIcon, options);
		}
	}
	
    public void onClick(View v)
    {  
       if(v.getId()==R.id.change_head_photos_ry){
    	   //拍摄照片
    	   Intent intent=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    
    	   // An empty MediaStore row is inserted to get a content URI the camera can write the
    	   // full-size photo into. The same URI is kept in mPhotoUri for the camera result.
    	   ContentValues values = new ContentValues();
    	   mPhotoUri = ChangeHeadActivity.this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    	   
    	   intent.putExtra(MediaStore.EXTRA_OUTPUT,mPhotoUri);
    	   startActivityForResult(intent, 3); 
    	   
       }else if(v.getId()==R.id.change_head_picture_ry){
    	   //从相册选择
    	   Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
    	   intent.setType("image/*");
    	   startActivityForResult(intent, 1);    	
    	   
       }else if(v.getId()==R.id.change_head_ok_btn){
    	   //上传头像
    	   if(mIcon==null){
    		   ToastUtil.getInstance().makeText(this, getString(R.string.text_head_choose_tips), Toast.LENGTH_LONG, 0);
    	   }else{
    		   UploadAvatarTask task = new UploadAvatarTask(this);
    		   
    		   // The bitmap is re-encoded as a quality-100 JPEG and the bytes are handed to the
    		   // task. Closing a ByteArrayOutputStream has no effect, so the empty catch loses
    		   // nothing.
    		   ByteArrayOutputStream baos = new ByteArrayOutputStream();
    		   mIcon.compress(Bitmap.CompressFormat.JPEG, 100, baos);
    		   
    		   task.image = baos.toByteArray();
    		   try
    		   {
    			   baos.close();
    		   }
    		   catch(IOException e)
    		   {
    		   }
    		   task.type     = Constant.UserInfo.UPDATE_HEADER_ICON;
    		   TaskManager.getInstance().addCommand(task);
    		   
    		   // The dialog stays up across the upload and the follow-up user-info request.
    		   // handleMessage dismisses it when the upload fails or when the user info answers.
    		   loading = new LoadingDialog(this);
		   	   loading.setContent(getString(R.string.text_head_uploading_tips));
	 		   loading.show();
    	   }
       }
    }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (requestCode == 1 && resultCode == RESULT_OK) // 相册
		{
			// For a gallery pick, the returned content URI goes straight to cropping, and a null
			// URI is ignored.
			Uri uri = data.getData();
			
			if (uri != null)
			{
				startCROP(uri);
			}
		}
		else if (requestCode == 3 && resultCode == RESULT_OK) //相机
		{
			// If mPhotoUri is null, or the query returns no row, the camera result is dropped
			// silently.
			if(mPhotoUri!=null){
				Cursor cursor = this.getContentResolver().query(mPhotoUri, null, null, null, null);
	    	    if (cursor != null && cursor.moveToFirst())
	    	    {
	    	    	// The content URI is resolved to a file path because ExifInterface here is
	    	    	// built from a path.
	    	    	String filePath = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
	    	    	cursor.close();
	    	    	
	    	    	int photoDegree = 0;
	    	    	try
	    	    	{
	    				ExifInterface exif = new ExifInterface(filePath);
	    				// Orientation tags are mapped to degrees, for example
	    				// ORIENTATION_ROTATE_90 becomes 90. Mirrored or unknown values fall to 0.
	    				// A read failure also leaves 0, since photoDegree starts at 0.
	    				photoDegree        = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
	    				switch (photoDegree)
	    				{
							case ExifInterface.ORIENTATION_ROTATE_90:
								photoDegree = 90;
								break;
							case ExifInterface.ORIENTATION_ROTATE_180:
								photoDegree = 180;
								break;
							case ExifInterface.ORIENTATION_ROTATE_270:
								photoDegree = 270;
								break;
							default:
								photoDegree = 0;
							    break;
	    				}
	    	    	}
	    			catch(IOException e1)
	    			{
	    			}
	    	    	
	    	    	if(photoDegree != 0)
	    	    	{
	    	    	    // A turned photo is decoded downsampled toward 500×500, rotated and saved.
	    	    	    // If saving fails, rotaingImageView returns null and the unrotated
	    	    	    // original is cropped instead.
	    	    	    Bitmap bm = decodeFile(filePath, 500, 500);
	    	    		Uri uri   = rotaingImageView(photoDegree, bm);
	    	    		if(uri == null)
	    	    			uri = mPhotoUri;
	    	    		
	    	    		startCROP(uri);
	    	    	}
	    	    	else
   	    	    		startCROP(mPhotoUri);
	    	    }
			}
		}else if(requestCode == 4 && resultCode==RESULT_OK){
			// The crop result intent is not read, because return-data is false and the image comes
			// from sdTemp.
			setHeadIcon(data);
		}
	}
	
	private void startCROP(Uri uri)
	{
		// Asks for a square crop (aspect 1:1) scaled to 150×150 and written to the sdTemp file
		// rather than returned in the result intent.
		Intent intent = new Intent("com.android.camera.action.CROP");  
        intent.setDataAndType(uri, "image/*");  
        intent.putExtra("crop", "true");  
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(sdTemp));  
        intent.putExtra("outputX", 150);  
        intent.putExtra("outputY", 150);  
        intent.putExtra("return-data", false);  
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, 4);   
	}
    private File sdTemp; // 源截图后保存图片的地址
    private Uri  mPhotoUri; // 拍照图片
	private void setHeadIcon(Intent data)
	{
		// The crop output is decoded with a 150×150 bound. For a 150×150 file the ratio is 1, so
		// no subsampling happens.
		mIcon = decodeFile(sdTemp.getPath(), 150, 150);
		Drawable drawable = new BitmapDrawable(getResources(), mIcon);
		mHeadIcon.setImageDrawable(drawable);
	}
	
	/**
	 * Rotates bitmap by angle degrees with filtering and writes it as a quality-100 JPEG to a new
	 * timestamped cache file. Returns that file's URI, or null if opening or writing the file
	 * fails.
	 */
	private Uri rotaingImageView(int angle, Bitmap bitmap)
	{
	    Uri filePath      = null;
		Matrix matrix     = new Matrix();
		matrix.postRotate(angle);

		Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),bitmap.getHeight(), matrix, true);
		File file = new File(Constant.getCacheRootPath() + "/img-cache/" + "head-" + System.currentTimeMillis() + ".jpg");
		
		try
		{
		    BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
		    resizedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
		    bos.flush();
		    bos.close();
		}
		catch(FileNotFoundException e)
		{
			file = null;
		}
		catch(IOException e)
		{
			file = null;
		}
		
		if(file!=null)
			filePath = Uri.fromFile(file);
		
		return filePath;
	}
	
	/**
	 * Decodes in two passes. The first pass uses inJustDecodeBounds to read only the size, the
	 * sample factor is the larger of the width and height quotients, and the second pass decodes
	 * the pixels. A non-positive bound is ignored, and if both are non-positive the image decodes
	 * at full size. Example: a 1200×1600 image with a 500×500 bound gives integer quotients 2 and
	 * 3, so ratio is 3 and inSampleSize is 3.
	 */
	public Bitmap decodeFile(String imgPath, int maxWidth, int maxHeight)
    {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds    = true;
		
		BitmapFactory.decodeFile(imgPath, options);

		double ratio = 1.0;
		if(maxWidth > 0 && maxHeight <= 0)
			ratio = Math.ceil(options.outWidth / maxWidth);
		else if(maxHeight > 0 && maxWidth <= 0)
			ratio = Math.ceil(options.outHeight / maxHeight);
		else if(maxWidth > 0 && maxHeight > 0)
		{
			double _widthRatio  = Math.ceil(options.outWidth / maxWidth);
			double _heightRatio = Math.ceil(options.outHeight / maxHeight);
			if(_widthRatio > _heightRatio)
				ratio = _widthRatio;
			else
				ratio = _heightRatio;
		}
		
		// A factor of 1 or less leaves inSampleSize at its default, so the image decodes at full
		// size. RGB_565 uses 2 bytes per pixel and drops alpha.
		if(ratio > 1)
			options.inSampleSize = (int)ratio;
		options.inJustDecodeBounds = false;
		options.inPreferredConfig  = Bitmap.Config.RGB_565;

		return BitmapFactory.decodeFile(imgPath, options);
    }
	
	@Override
	protected void onTaskCallback(Task task)
	{
		// Wraps the finished task in a Message so handleMessage processes it through mHandler.
		Message msg = new Message();
		msg.obj     = task;
		
		mHandler.sendMessage(msg);
	}
	
	@Override
	void handleMessage(BaseFragmentActivity activity, Message msg)
	{
		Task task = (Task)msg.obj; 
		 // Handles the upload result first, then the user-info fetch it triggers on success. Other
		 // task types are ignored.
		 if (task.type == Constant.UserInfo.UPDATE_HEADER_ICON)
		 {
			 if(task.isSuccess)
			 {
				 ToastUtil.getInstance().makeText(this, getString(R.string.text_head_uploadsuccess_tips), Toast.LENGTH_LONG, 0);
				 
                 // Reports an event code through ChilliTaskService before refreshing the user
                 // info.
                 ChilliTaskService.getInstance(this).onEvent("10001");

		         getUserInfo();
			 }
			 else{
				 if(loading != null)
			    	  loading.dismiss();
				 
				 ToastUtil.getInstance().makeText(this, getString(R.string.text_head_uploadfail_tips), Toast.LENGTH_LONG, 0);
			 }
		 }else if (task.type == Constant.Login.GET_USERINFO)
		 {
			// The loading dialog closes here whether or not the user info arrived. On failure the
			// activity stays open, with the new avatar already uploaded.
			if(loading != null)
			   loading.dismiss();
			
			 if(task.isSuccess)
			 {
				 UserInfo userInfo         = (UserInfo)task.resData;
				 // Replaces the global user info and broadcasts "update_userinfo" so listeners can
				 // refresh, then returns result code 10001 to the caller.
				 BootApp.CUR_LOGIN_USERINFO = userInfo;
					
				 Intent intent = new Intent("update_userinfo");
				 getApplicationContext().sendBroadcast(intent);
					
				setResult(10001);
				finish();
			 }
		 }
	}
	
	private void getUserInfo()
	{
		UserinfoTask task = new UserinfoTask(this, UserinfoTask.TYPE_GET_USERINFO);
		task.type       = Constant.Login.GET_USERINFO;
		
		TaskManager.getInstance().addCommand(task);
	}
	
	public void onDestroy(){
		super.onDestroy();
		
		// Frees the held avatar bitmap's pixels when the activity is destroyed.
		if(mIcon!=null&&!mIcon.isRecycled())
		mIcon.recycle();
		
		mIcon = null;
	}
}
