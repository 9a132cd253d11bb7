/*
 * Reports the apps installed on this device to the version-check endpoint and returns the server's
 * game list merged with local details. run loads the installed packages into mPackages before the
 * request, and checkGamePackage reads that list afterwards. Each returned game is matched by
 * package name to a local entry, which supplies the local name, version and size, and the server's
 * size is converted to a two-decimal figure.
 */
package com.pellenia.task;

import android.content.Context;
import android.text.TextUtils;

import com.pellenia.analysis.Analysis;
import com.pellenia.analysis.GameAnalysis;
import com.pellenia.bean.GamePackage;
import com.pellenia.controller.Task;
import com.pellenia.controller.TaskListener;
import com.pellenia.net.HttpData;
import com.pellenia.net.HttpDataService;
import com.pellenia.util.CommonUtils;
import com.seldenia.layou.BootApp;
import com.seldenia.logger.Logg;

import java.io.IOException;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.apache.http.client.ClientProtocolException;

/**
 * 我的游戏接口：上报本机已安装的包，查询可更新的游戏
 * /tpf/i/checkVersion.action
 */
public class MygameTask extends Task {
	private Context mContext;
	private ArrayList<GamePackage>  mPackages;
	public MygameTask(TaskListener listener) { super(listener); }
	private DecimalFormat df = new DecimalFormat("#.##");
	
	@Override
	public void run() {
		try {
			mContext = BootApp.getAppContext();
			mPackages = CommonUtils.getPackageInfo(mContext);
			HttpData httpData = HttpDataService.myGame("/tpf/i/checkVersion.action", mPackages);
			if(httpData == null || httpData.getByteArray() == null){
				isSuccess = false;
				rspCode = -1;
				return;
			}
			Logg.d("MygameTask", " 001 " + new String(httpData.getByteArray()));
			//解析数据
			GameAnalysis analysis = new GameAnalysis();
			Analysis.parser(analysis, httpData.getByteArray());
			if("0".equals(analysis.header.operResultCode)){
				isSuccess = true;
				rspCode = 0;
				ArrayList<GamePackage> games = analysis.games;
				ArrayList<GamePackage> gs = new ArrayList<GamePackage>();
				// A null or empty list from the server still yields an empty, non-null resData.
				if(games != null && !games.isEmpty()){
					for(GamePackage game : games){
						Logg.i("MygameTask", "002 game:" + game.toString());
						GamePackage g = checkGamePackage(game);
						// checkGamePackage drops only games that are null or lack a package name;
						// unmatched games are kept unchanged.
						if(g != null){
							Logg.i("MygameTask", "002 g:" + g.toString());
							gs.add(g);
						}
					}
				}
				resData = gs;
			}else{
				rspDesc = analysis.header.operDesc;
			}
			rspCode = parseInt(analysis.header.operResultCode);
		}catch (ClientProtocolException e) {
			isSuccess = false;
			rspCode = -1;
			e.printStackTrace();
		} catch (IOException e) {
			isSuccess = false;
			rspCode = -1;
			e.printStackTrace();
		}catch (Exception e) {
			isSuccess = false;
			rspCode = -1;
			e.printStackTrace();
		}finally{
			listener.onTaskResult(MygameTask.this);
		}
	}
	
	private GamePackage checkGamePackage(GamePackage game){
		if(game == null){
			return null;
		}
		String packageName = game.packageName;
		if(TextUtils.isEmpty(packageName)){
			return null;
		}
		GamePackage g;
		String name;
		// The scan does not stop at the first match, so if several local entries share the package
		// name, the last one's values win.
		for(int i = 0, len = mPackages.size() ; i < len ; i++){
			g = mPackages.get(i);
			if(g == null){
				continue;
			}
			name = g.packageName;
			if(TextUtils.isEmpty(name)){
				continue;
			}
			if(name.equals(packageName)){
				game.oldAppSize = g.oldAppSize;
				game.appName = g.appName;
				game.versionName = g.versionName;
				game.versioncode = g.versioncode;
				if (!TextUtils.isEmpty(game.size)) {
					// Divides the server size by 1000 and rounds half up to two places: "2048"
					// gives 2.048 and then "2.05". A non-numeric size throws
					// NumberFormatException, which run's catch turns into a failed task.
					BigDecimal bd = new BigDecimal(Double.parseDouble(game.size)/1000);
					game.appSize = bd.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue()+"";
				}
			}
		}
		return game;
	}
}
