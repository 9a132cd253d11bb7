/*
 * Turns the Catalog extra into the URL and title extras that the web view screen reads.
 */
package com.pellenia.activity;

import android.os.Bundle;

import com.pellenia.bean.Catalog;

/**
 * 打开栏目(catalog)的网页链接(resourceType 1/2), 页面由 WebViewActivity 显示
 */
public class BrowserActivity extends WebViewActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Catalog catalog = (Catalog) getIntent().getSerializableExtra("catalog");
		getIntent().putExtra(INTENT_WEB_URL, catalog.data != null ? catalog.data.url : null);
		getIntent().putExtra(INTENT_DISPLAY_NAME, catalog.nodename);
		// The extras are written before super.onCreate so the parent reads them. A catalog with no
		// data gives a null URL.
		super.onCreate(savedInstanceState);
	}
}
