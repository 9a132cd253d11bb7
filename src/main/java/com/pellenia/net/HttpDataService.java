/*
 * Turns each business call into a request and passes it to HttpConnection, which performs it and
 * returns an HttpData. Most calls go through get(), which builds the action path from the request
 * name and sends the key/value arguments as a query on the plain host. Calls that need the https
 * host or a different action name build the path themselves. Batch uploads build their element
 * list with el() and send it through post() or postHwRequest as an XML body made by xml().
 * uploadAvatar is the only call that bypasses HttpConnection: it sends raw bytes on its own client
 * and returns just the status code.
 */
package com.pellenia.net;

import com.pellenia.base.Constant;
import com.pellenia.bean.Collection;
import com.pellenia.bean.Comment;
import com.pellenia.bean.EventLog;
import com.pellenia.bean.GamePackage;
import com.pellenia.bean.UserInfo;
import com.pellenia.exception.NetWorkException;
import com.seldenia.logger.Logg;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;

/**
 * 业务接口: 每个请求都发到 /tpf/i/xxx.action
 * 
 * GET 的参数放在 URL 查询串中, POST 的参数放在以请求名为根节点的 XML 中;
 * 地址为 Constant.HW_HOST_URL (https 请求为 Constant.HW_HOST_HTTPS_URL)。
 */
public class HttpDataService {

	private static final String TAG = "HttpDataService";

	public static HttpData httpGetReq(String name, String action, HashMap<String, String> params)
			throws ClientProtocolException, IOException, NetWorkException {
		// The URL is host + action + query; for example, action "/tpf/i/pulse.action" with
		// {userid=7} becomes HW_HOST_URL + "/tpf/i/pulse.action?userid=7". The action string is
		// also passed on to HttpConnection as its own argument.
		return HttpConnection.getHwRequest(new HttpGet(Constant.HW_HOST_URL + action + query(params)), action);
	}

	public static HttpData httpsGetReq(String name, String action, HashMap<String, String> params)
			throws ClientProtocolException, IOException, NetWorkException {
		return HttpConnection.getHwHttpsRequest(new HttpGet(Constant.HW_HOST_HTTPS_URL + action + query(params)), action);
	}

	public static HttpData httpPostReq(String name, String action, HashMap<String, String> params)
			throws ClientProtocolException, IOException, NetWorkException {
		// The request name becomes the XML root. With no extra items, the body holds one element
		// per parameter inside that root.
		return HttpConnection.postHwRequest(new HttpPost(Constant.HW_HOST_URL + action), xml(name, params, ""), action);
	}

	public static HttpData httpsPostReq(String name, String action, HashMap<String, String> params)
			throws ClientProtocolException, IOException, NetWorkException {
		return HttpConnection.postHwRequest(new HttpPost(Constant.HW_HOST_HTTPS_URL + action), xml(name, params, ""), action);
	}

	// ---------------- 帐号 ----------------

	/** 帐号密码登录 (/tpf/i/login.action 已用于手机号登录, 故为 accountLogin) */
	public static HttpData login(String account, String pwd) throws ClientProtocolException, IOException, NetWorkException {
		// Uses httpsGetReq directly because get() always targets the plain host.
		return httpsGetReq("accountLogin", "/tpf/i/accountLogin.action", map("accounts", account, "password", pwd));
	}

	public static HttpData quickLogin() throws ClientProtocolException, IOException, NetWorkException {
		return get("quickLogin");
	}

	public static HttpData register(String account, String pwd) throws ClientProtocolException, IOException, NetWorkException {
		return httpsGetReq("register", "/tpf/i/register.action", map("accounts", account, "password", pwd));
	}

	public static HttpData getUserInfo(String userId) throws ClientProtocolException, IOException, NetWorkException {
		return get("getUserInfo", "userid", userId);
	}

	public static HttpData setUserInfo(String userId, UserInfo info) throws ClientProtocolException, IOException, NetWorkException {
		// sex is turned into a string with + "". Any null field reaches query() as null and is
		// sent as an empty value.
		return get("setUserInfo", "userid", userId, "nickname", info.nickname, "sex", info.sex + "",
				"birthday", info.birthday, "address", info.address, "email", info.email);
	}

	/** reqType 0: 修改帐号, 1: 修改密码 */
	public static HttpData setUserInfo(String userId, String value, int reqType)
			throws ClientProtocolException, IOException, NetWorkException {
		// reqType 0 sends the value under "accounts". Every other number, not only 1, sends it
		// under "password".
		return httpsGetReq("setUserInfo", "/tpf/i/setUserInfo.action", map("userid", userId, reqType == 0 ? "accounts" : "password", value));
	}

	public static HttpData getUserid(String accounts, String dynamicpw) throws ClientProtocolException, IOException, NetWorkException {
		return get("getUserid", "accounts", accounts, "dynamicpw", dynamicpw);
	}

	public static HttpData getUserPwd() throws ClientProtocolException, IOException, NetWorkException {
		return get("getUserPwd");
	}

	public static HttpData getDynamicpw(String mobnum, String userId) throws ClientProtocolException, IOException, NetWorkException {
		return get("getDynamicpw", "mobnum", mobnum, "userid", userId);
	}

	public static HttpData bindMobile(String mobnum, String userId, int dynamicpw)
			throws ClientProtocolException, IOException, NetWorkException {
		// The int code is sent in its decimal form.
		return get("bindMobile", "mobnum", mobnum, "userid", userId, "dynamicpw", dynamicpw + "");
	}

	public static HttpData getClientVersionInfo() throws ClientProtocolException, IOException, NetWorkException {
		return get("getClientVersionInfo", "clientversion", Constant.CLIENTVERSION);
	}

	public static HttpData pulse(String userId) throws ClientProtocolException, IOException, NetWorkException {
		return get("pulse", "userid", userId);
	}

	/** 上传头像, 返回 http 状态码 */
	public static int uploadAvatar(String userId, String imageName, byte[] image) throws ClientProtocolException, IOException {
		// userid and imageName travel in the query string, because the body is taken up by the raw
		// JPEG bytes.
		HttpPost post = new HttpPost(Constant.HW_HOST_URL + "/tpf/i/uploadAvatar.action"
				+ query(map("userid", userId, "imageName", imageName)));
		post.addHeader("Content-Type", "image/jpeg");
		post.setEntity(new ByteArrayEntity(image));
		// A fresh client is built per upload with the same timeouts as the shared one. The
		// response body is never read.
		HttpClient client = new DefaultHttpClient();
		client.getParams().setIntParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, HttpConnection.HTTP_TIMEOUT);
		client.getParams().setIntParameter(CoreConnectionPNames.SO_TIMEOUT, HttpConnection.HTTP_TIMEOUT);
		try {
			HttpResponse response = client.execute(post);
			Logg.d(TAG, "uploadAvatar status " + response.getStatusLine().getStatusCode());
			return response.getStatusLine().getStatusCode();
		} finally {
			// Runs whether execute returned or threw, releasing the connection held by this
			// request.
			post.abort();
		}
	}

	// ---------------- 栏目与内容 ----------------

	public static HttpData getColumn(String columnCode, String nodeversion, int columnDepth, int startPage, int itemNum)
			throws ClientProtocolException, IOException, NetWorkException {
		// The numeric paging arguments become decimal strings, as in every other paged call here.
		return get("getColumn", "nodeid", columnCode, "nodeversion", nodeversion, "depth", columnDepth + "",
				"startpage", startPage + "", "itemnum", itemNum + "");
	}

	public static HttpData getContent(String appId) throws ClientProtocolException, IOException, NetWorkException {
		return get("getContent", "appid", appId);
	}

	public static HttpData search(String keyword, int startpage, int itemnum) throws ClientProtocolException, IOException, NetWorkException {
		return get("search", "keyword", keyword, "startpage", startpage + "", "itemnum", itemnum + "");
	}

	public static HttpData getSearchNavi(int startpage, int itemnum) throws ClientProtocolException, IOException, NetWorkException {
		return get("getSearchNavi", "startpage", startpage + "", "itemnum", itemnum + "");
	}

	public static HttpData getSearchKeywords(String keyword) throws ClientProtocolException, IOException, NetWorkException {
		return get("getSearchKeywords", "keyword", keyword);
	}

	public static HttpData getRecommend(String appId) throws ClientProtocolException, IOException, NetWorkException {
		return get("getRecommend", "appid", appId);
	}

	public static HttpData getStrategy(String appId, int startPage, int itemNum) throws ClientProtocolException, IOException, NetWorkException {
		return get("getStrategy", "appid", appId, "startpage", startPage + "", "itemnum", itemNum + "");
	}

	public static HttpData getDevMoreGame(String appId) throws ClientProtocolException, IOException, NetWorkException {
		return get("getDevMoreGame", "appid", appId);
	}

	public static HttpData getHotSale(String userId, String nodeId) throws ClientProtocolException, IOException, NetWorkException {
		return get("getHotSale", "userid", userId, "nodeid", nodeId);
	}

	public static HttpData getPushNews(String userId) throws ClientProtocolException, IOException, NetWorkException {
		return get("getPushNews", "userid", userId);
	}

	public static HttpData getDownloadLove(String userId) throws ClientProtocolException, IOException, NetWorkException {
		return get("getDownloadLove", "userid", userId);
	}

	public static HttpData getComment(String userId, String appId, int startPage, int itemNum)
			throws ClientProtocolException, IOException, NetWorkException {
		return get("getComment", "userid", userId, "appid", appId, "startpage", startPage + "", "itemnum", itemNum + "");
	}

	public static HttpData commitComment(String userId, Comment comment) throws ClientProtocolException, IOException, NetWorkException {
		return get("commitComment", "userid", userId, "appid", comment.appid, "content", comment.content,
				"contentMark", comment.contentMark + "");
	}

	public static HttpData getCollection(String userId) throws ClientProtocolException, IOException, NetWorkException {
		return get("getCollection", "userid", userId);
	}

	public static HttpData syncCollection(String userId, ArrayList<Collection> list)
			throws ClientProtocolException, IOException, NetWorkException {
		StringBuilder items = new StringBuilder();
		for (Collection c : list) {
			// Each entry becomes, for example,
			// <collection><nodeid>12</nodeid><operation>1</operation></collection>. An empty list
			// sends only the userid element.
			items.append("<collection>").append(el("nodeid", c.nodeid)).append(el("operation", c.operation + "")).append("</collection>");
		}
		// Inside the <syncCollection> root, the userid element comes before the collection items.
		return post("syncCollection", map("userid", userId), items.toString());
	}

	public static HttpData getGiftBag(String userId, String appId) throws ClientProtocolException, IOException, NetWorkException {
		return get("getGiftBag", "userid", userId, "appid", appId);
	}

	public static HttpData getGiftBagActCode(String userId, String giftBagId) throws ClientProtocolException, IOException, NetWorkException {
		return get("getGiftBagActCode", "userid", userId, "giftbagid", giftBagId);
	}

	/** 已安装游戏的版本检查 */
	public static HttpData myGame(String action, ArrayList<GamePackage> packages)
			throws ClientProtocolException, IOException, NetWorkException {
		StringBuilder items = new StringBuilder();
		for (GamePackage p : packages) {
			items.append("<appFile>").append(el("packageName", p.packageName)).append(el("versionCode", p.versioncode + ""))
					.append("</appFile>");
		}
		// The caller chooses the action path. The root is always checkVersionReq with no parameter
		// elements, so an empty package list posts <checkVersionReq></checkVersionReq>.
		return HttpConnection.postHwRequest(new HttpPost(Constant.HW_HOST_URL + action), xml("checkVersionReq", null, items.toString()), action);
	}

	// ---------------- 辣椒任务, 成就, 统计 ----------------

	public static HttpData getChilliTask(String userId) throws ClientProtocolException, IOException, NetWorkException {
		return get("getChilliTask", "userid", userId);
	}

	public static HttpData syncChilliTask(String event, String appId) throws ClientProtocolException, IOException, NetWorkException {
		return get("syncChilliTask", "event", event, "appid", appId);
	}

	public static HttpData getChilliDetail(String userId, String startDate, String endDate)
			throws ClientProtocolException, IOException, NetWorkException {
		return get("getChilliDetail", "userid", userId, "startdate", startDate, "enddate", endDate);
	}

	public static HttpData getMeritReward(String userId) throws ClientProtocolException, IOException, NetWorkException {
		return get("getMeritReward", "userid", userId);
	}

	public static HttpData commitMeritReward(String userId, String id) throws ClientProtocolException, IOException, NetWorkException {
		return get("commitMeritReward", "userid", userId, "id", id);
	}

	public static HttpData synMeritReward(String eventKey, String appId) throws ClientProtocolException, IOException, NetWorkException {
		return get("synMeritReward", "event", eventKey, "appid", appId);
	}

	public static HttpData eventLog(ArrayList<EventLog> list) throws ClientProtocolException, IOException, NetWorkException {
		StringBuilder items = new StringBuilder();
		for (EventLog e : list) {
			items.append("<event>").append(el("eventid", e.eventid)).append(el("subeventid", e.subeventid))
					.append(el("appid", e.appid)).append("</event>");
		}
		// With null params, the <eventLog> root holds nothing but the event items.
		return post("eventLog", null, items.toString());
	}

	// ---------------- 工具 ----------------

	private static HttpData get(String name, String... kv) throws ClientProtocolException, IOException, NetWorkException {
		// For example, get("getContent", "appid", "9") sends a GET to HW_HOST_URL +
		// "/tpf/i/getContent.action?appid=9".
		return httpGetReq(name, "/tpf/i/" + name + ".action", map(kv));
	}

	private static HttpData post(String name, HashMap<String, String> params, String items)
			throws ClientProtocolException, IOException, NetWorkException {
		String action = "/tpf/i/" + name + ".action";
		// Batch posts always use the plain host, with the root element named after the request.
		return HttpConnection.postHwRequest(new HttpPost(Constant.HW_HOST_URL + action), xml(name, params, items), action);
	}

	private static HashMap<String, String> map(String... kv) {
		HashMap<String, String> m = new HashMap<String, String>();
		// Reads the arguments as key/value pairs. A trailing key with no value is dropped, a
		// repeated key keeps its last value, and null values are stored as null.
		for (int i = 0; i + 1 < kv.length; i += 2) {
			m.put(kv[i], kv[i + 1]);
		}
		return m;
	}

	/** ?k=v&k=v, 值为 UTF-8 URL 编码, null 记为空串 */
	private static String query(HashMap<String, String> params) throws IOException {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			// Parameter order follows HashMap iteration, so it is not the order the caller gave.
			// URLEncoder uses form encoding, so a space becomes "+". An empty or null map yields
			// "".
			for (Map.Entry<String, String> e : params.entrySet()) {
				sb.append(sb.length() == 0 ? "?" : "&").append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
			}
		}
		return sb.toString();
	}

	/** 请求名 "xxxReq|yyy" 中 | 之前的部分为根节点 */
	private static String xml(String name, HashMap<String, String> params, String items) {
		// split takes a regex, so the bar is escaped. "checkVersionReq|x" gives the root
		// checkVersionReq, and a name without a bar is used whole.
		String root = name.split("\\|")[0];
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><").append(root).append('>');
		if (params != null) {
			for (Map.Entry<String, String> e : params.entrySet()) {
				sb.append(el(e.getKey(), e.getValue()));
			}
		}
		// items is appended as is, so it must already be escaped markup; the callers build it with
		// el().
		return sb.append(items).append("</").append(root).append('>').toString();
	}

	private static String el(String name, String value) {
		// & is replaced first so that the & inside &lt; and &gt; is not escaped again. A null
		// value gives an empty element, and the tag name itself is not escaped.
		String v = value == null ? "" : value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
		return "<" + name + ">" + v + "</" + name + ">";
	}
}
