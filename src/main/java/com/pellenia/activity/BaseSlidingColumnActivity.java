/*
 * Supplies sliding-menu screens with two kinds of helper: builders for column and category loading
 * tasks, and navigation helpers that open content, browser, game box, gift, purchase and login
 * screens for a clicked item. The getColumn and getCategory builders set up a task with this
 * activity as its listener, but they do not queue it. Results come back through onTaskResult,
 * which passes them to the subclass's onTaskCallback until onDestroy sets isDestroyed. After that,
 * late results are dropped. The three click listeners read the item bean from the clicked view's
 * tag, so list adapters must set a tag of the matching type.
 */
package com.pellenia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pellenia.bean.AjaxParam;
import com.pellenia.bean.Catalog;
import com.pellenia.bean.Category;
import com.pellenia.bean.ColumnParam;
import com.pellenia.bean.ContentInfo;
import com.pellenia.bean.GiftInfo;
import com.pellenia.bean.ProductInfo;
import com.pellenia.controller.Task;
import com.pellenia.controller.TaskListener;
import com.pellenia.task.CategoryAjaxTask;
import com.pellenia.task.CategoryTask;
import com.pellenia.task.ColumnTask;
import com.seldenia.layou.BootApp;

import java.util.HashMap;

public abstract class BaseSlidingColumnActivity extends
		BaseSlidingFragmentActivity implements TaskListener {
	/**
	 * Set once in onDestroy and never reset. onTaskResult checks it so that callbacks do not reach
	 * a subclass whose views are gone.
	 */
	private boolean isDestroyed = false;

	/**
	 * This overload starts at page 0. Every overload returns a configured task and leaves queuing
	 * to the caller, for example TaskManager.addCommand as the binding screens use.
	 */
	public Task getColumn(int type, String nodeId, String nodeVersion) {
		ColumnTask task = new ColumnTask(this);
		task.type = type;
		ColumnParam param = new ColumnParam(nodeId, nodeVersion, 0);
		task.param = param;
		return task;
	}

	public Task getColumn(int type, String nodeId, String nodeVersion, int startPage) {
		ColumnTask task = new ColumnTask(this);
		task.type = type;
		ColumnParam param = new ColumnParam(nodeId, nodeVersion, startPage);
		task.param = param;
		return task;
	}

	/**
	 * Only the longer overloads pass pageNum, and columnDepth in the next one, on to ColumnParam.
	 * The shorter ones leave those values to ColumnParam's own constructors.
	 */
	public Task getColumn(int type, String nodeId, String nodeVersion, int startPage,
			int pageNum) {
		ColumnTask task = new ColumnTask(this);
		task.type = type;
		ColumnParam param = new ColumnParam(nodeId, nodeVersion, startPage, pageNum);
		task.param = param;
		return task;
	}

	public Task getColumn(int type, String nodeId, String nodeVersion, int startPage,
			int pageNum, int columnDepth) {
		ColumnTask task = new ColumnTask(this);
		task.type = type;
		ColumnParam param = new ColumnParam(nodeId, nodeVersion, startPage, pageNum,
				columnDepth);
		task.param = param;
		return task;
	}
	
	/**
	 * Expects the view's tag to be a ContentInfo; a tag of any other type throws
	 * ClassCastException on click.
	 */
	public View.OnClickListener columnOnClickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			ContentInfo contentInfo = (ContentInfo) v.getTag();
			openContent(contentInfo);
		}
	};
	
	public View.OnClickListener productItemOnClickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			ProductInfo productInfo = (ProductInfo) v.getTag();
			// A null global user means nobody is logged in, so the tap opens the password login
			// screen instead of the purchase screen, and the product is not carried over.
			if(BootApp.CUR_LOGIN_USERINFO != null){
				openBuyVIPService(productInfo);
			}else{
				openMsisdnLogin();
			}
		}
	};
	
	
	public View.OnClickListener giftItemOnClickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			GiftInfo giftInfo=(GiftInfo) v.getTag();
			openGiftDetail(giftInfo);
		}
	};

	/**
	 * A catalog with data is a resource: resourceType 0 opens ContentActivity keyed by nodeid, 1
	 * or 2 opens BrowserActivity, and any other type does nothing. A catalog without data is
	 * treated as a game category and always opens GameBoxActivity, with IsGameBox true only for
	 * style 30.
	 */
	public void openCatalog(Catalog catalog) {
		if (catalog.data != null) {
			if (catalog.resourceType == 0) {
				Intent intent = new Intent(this, ContentActivity.class);
				intent.putExtra("contentCode", catalog.nodeid);
				intent.putExtra("catalog", catalog);
				startActivity(intent);
			} else if (catalog.resourceType == 1 || catalog.resourceType == 2) {
				Intent intent = new Intent(this, BrowserActivity.class);
				intent.putExtra("catalog", catalog);
				startActivity(intent);
			}
		} else {
			if (catalog.style == 30) {
				Intent intent = new Intent(this, GameBoxActivity.class);
				Bundle bundle = new Bundle();
				bundle.putBoolean("IsGameBox", true);
				// A new Category is built from the catalog's id and name, because the GameCategory
				// extra holds a Category rather than a Catalog.
				bundle.putSerializable("GameCategory", new Category(catalog.nodeid, catalog.nodename));
				intent.putExtras(bundle);
				startActivity(intent);
				

			} else {
				Intent intent = new Intent(this, GameBoxActivity.class);
				Bundle bundle = new Bundle();
				bundle.putBoolean("IsGameBox", false);
				bundle.putSerializable("GameCategory", new Category(catalog.nodeid, catalog.nodename));
				intent.putExtras(bundle);
				startActivity(intent);
			}
		}
	}

	/**
	 * Styles 15 and 16 open GameBoxActivity with IsGameBox true, and 12 opens it with false. Any
	 * other style does nothing.
	 */
	public void openCategory(Category category) {
		if (category.style == 15 || category.style == 16) {
			Intent intent = new Intent(this, GameBoxActivity.class);
			Bundle bundle = new Bundle();
			bundle.putBoolean("IsGameBox", true);
			// Here the incoming category itself is passed, unlike openCatalog, which builds a new
			// one.
			bundle.putSerializable("GameCategory", category);
			intent.putExtras(bundle);
			startActivity(intent);
		} else if (category.style == 12) {
			Intent intent = new Intent(this, GameBoxActivity.class);
			Bundle bundle = new Bundle();
			bundle.putBoolean("IsGameBox", false);
			bundle.putSerializable("GameCategory", category);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}
	
	/**
	 * Always opens the game box variant from a bare code, with an empty category name.
	 */
	public void openCatalog(String catalog){
		Intent intent = new Intent(this, GameBoxActivity.class);
		Bundle bundle = new Bundle();
		bundle.putBoolean("IsGameBox", true);
		bundle.putSerializable("GameCategory", new Category(catalog, ""));
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * contentCode is sent both on its own and inside the serialized bean, using the same key
	 * openCatalog uses for ContentActivity.
	 */
	public void openContent(ContentInfo contentInfo) {
		Intent intent = new Intent(this, ContentActivity.class);
		intent.putExtra("contentCode", contentInfo.contentCode);
		intent.putExtra("contentInfo", contentInfo);
		startActivity(intent);
	}

	public void openGiftDetail(GiftInfo mGiftInfo){
		Intent intent = new Intent(this, VipGiftDetailActivity.class);
		Bundle b = new Bundle();
		b.putSerializable("GiftInfo", mGiftInfo);
		intent.putExtras(b);
		startActivity(intent);
	}

	public void openBuyVIPService(ProductInfo productInfo){
		Intent intent = new Intent(this, BuyVIPServiceActivity.class);
		intent.putExtra("ProductInfo", productInfo);
		startActivity(intent);
	}
	
	public void openMsisdnLogin(){
		Intent intent = new Intent(this, PwdLoginActivity.class);
		startActivity(intent);
	}

	/**
	 * Tasks may finish after the screen has closed; this guard keeps such results from reaching
	 * onTaskCallback.
	 */
	@Override
	public void onTaskResult(Task task) {
		if (!isDestroyed)
			onTaskCallback(task);
	}

	protected abstract void onTaskCallback(Task task);

	/**
	 * super.onDestroy runs first and unregisters the broadcast receivers; only then is the flag
	 * set.
	 */
	public void onDestroy() {
		super.onDestroy();
		isDestroyed = true;
	}

	/**
	 * The code goes both to the task's constructor and, with the refresh flag, to its AjaxParam.
	 */
	public Task getCategory(int type, String code, boolean isRefresh) {
		CategoryTask task = new CategoryTask(this, code);
		AjaxParam param = new AjaxParam(code, isRefresh);
		task.param = param;
		task.type = type;
		return task;
	}

	/**
	 * p must be non-null. Its entries are merged into the task's own params map, so any key
	 * already present there is overwritten. pageIndex goes into AjaxParam.
	 */
	public Task getCategoryAjax(int type, HashMap<String, String> p,
			String code, boolean isRefresh, int pageIndex) {
		CategoryAjaxTask task = new CategoryAjaxTask(this, this);
		task.params.putAll(p);
		AjaxParam param = new AjaxParam(code, isRefresh, pageIndex);
		task.param = param;
		task.type = type;
		return task;
	}
}
