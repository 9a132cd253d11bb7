/*
 * Calls the backend tasks directly, without their screens, against a stub backend that is
 * restarted, with the app logged out, before each test. The helpers ok, fails, run and login come
 * from BackendTaskTest. Each test fills a task's params map, or its param and mode fields, and
 * then checks either the typed resData returned through ok or the code expected by fails.
 * stub.setPaid marks a product paid for the test phone, which turns several refusals in the same
 * test into successes. The static builders at the end make the tasks that tests repeat with a
 * different token, password or code.
 */
package com.pellenia;

import static com.pellenia.BackendTaskTest.fails;
import static com.pellenia.BackendTaskTest.login;
import static com.pellenia.BackendTaskTest.ok;
import static com.pellenia.BackendTaskTest.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.pellenia.analysis.QueryComsumeRecordsAnalysis;
import com.pellenia.base.Constant;
import com.pellenia.bean.AchieveReward;
import com.pellenia.bean.ChilliDetail;
import com.pellenia.bean.ChilliTask;
import com.pellenia.bean.ContentInfo;
import com.pellenia.bean.DownloadURL;
import com.pellenia.bean.GamePackage;
import com.pellenia.bean.GiftBag;
import com.pellenia.bean.GiftDetail;
import com.pellenia.bean.GiftInfo;
import com.pellenia.bean.MsgHeader;
import com.pellenia.bean.ServiceInfo;
import com.pellenia.bean.SysNews;
import com.pellenia.bean.UserInfo;
import com.pellenia.task.*;
import com.seldenia.layou.BootApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import stubserver.StubServer;

/**
 * The tasks of VIP and gifts, my games and downloads, news and rewards, run by the TaskManager with the
 * parameters their screens put, against the backend stand-in (helpers in BackendTaskTest).
 */
@RunWith(RobolectricTestRunner.class)
public class BackendVipGamesNewsTaskTest {
    /**
     * Used to mark products paid mid-test, which changes what later tasks get.
     */
    StubServer stub;

    @Before
    public void setUp() throws Exception {
        stub = StubBackend.start();
        // Each test starts logged out; tests that need a user call login() and pass its token
        // explicitly.
        BootApp.Logout();
    }

    // ---------------- VIP and gifts ----------------

    @Test
    public void vipProductsSubscriptionStaysUnpaidAndUnsubscribeRefusals() throws Exception {
        QueryServiceTask services = new QueryServiceTask(null);
        services.params.put("queryType", "1");
        assertEquals("SV01", ((ServiceInfo) ok(services).resData).serviceID);
        QueryVipTask vip = new QueryVipTask(null);
        vip.params.put("queryType", "1");
        // The VIP query returns a list, and its first service carries three products.
        ServiceInfo service = ((ArrayList<ServiceInfo>) ok(vip).resData).get(0);
        assertEquals(3, service.productInfos.size());
        String token = login();
        SubVipTask sub = new SubVipTask(null);
        sub.params.put("productID", "P01");
        sub.params.put("token", token);
        sub.params.put("channelType", "1");
        // Before any payment, all four paid operations are refused: subscribe and buy with 2701,
        // unsubscribe and the product change with 2705.
        fails(sub, 2701);
        fails(unsubscribe(token, "secret123"), 2705);
        ModifyVipTask change = new ModifyVipTask(null);
        change.params.put("newProductID", "P02");
        change.params.put("channelType", "1");
        change.params.put("token", token);
        fails(change, 2705);
        SubProductTask buy = new SubProductTask(null);
        buy.params.put("productID", "PC-G1005");
        buy.params.put("token", token);
        buy.params.put("contentCode", "G1005");
        buy.params.put("payType", "0");
        fails(buy, 2701);
        // Once P01 is paid, the order matters: a wrong password gets 310005, then the change to
        // P02 succeeds, the first unsubscribe returns the user, a second gets 2708, and an empty
        // token gets 9901.
        stub.setPaid(BackendTaskTest.PHONE, "P01");
        fails(unsubscribe(token, "wrong1"), 310005);
        ok(change);
        UserInfo user = (UserInfo) ok(unsubscribe(token, "secret123")).resData;
        assertEquals("U10001", user.userID);
        fails(unsubscribe(token, "secret123"), 2708);
        fails(unsubscribe("", "secret123"), 9901);
    }

    @Test
    public void giftCodeIsForVipMembersOnlyAndOnce() throws Exception {
        String token = login();
        GetGiftListTask list = new GetGiftListTask(null);
        list.params.put("token", token);
        list.params.put("queryType", "1");
        assertEquals(3, ((ArrayList<GiftInfo>) ok(list).resData).size());
        GetGiftDetailTask detail = new GetGiftDetailTask(null);
        detail.params.put("giftID", "GF01");
        detail.params.put("token", token);
        GiftDetail gd = (GiftDetail) ok(detail).resData;
        assertEquals("Miner starter pack", gd.giftDetailInfo.giftName);
        assertEquals("Star Miner", gd.content.contentName);

        // Claiming needs a paid product: the claim gets 9911 before P01 is paid; afterwards the
        // code starts with the gift id and a repeat claim gets 9910.
        fails(claim(token), 9911);
        stub.setPaid(BackendTaskTest.PHONE, "P01");
        String code = ((MsgHeader) ok(claim(token)).resData).giftCode;
        assertTrue(code, code.startsWith("GF01-"));
        SubGiftTask again = claim(token);
        fails(again, 9910);
        // The refused task still carries a MsgHeader in resData, and its operResultCode is a
        // string.
        assertEquals("9910", ((MsgHeader) again.resData).operResultCode);

        GetSubGiftListTask mine = new GetSubGiftListTask(null);
        mine.params.put("token", token);
        mine.params.put("pageNo", "1");
        mine.params.put("pageSize", "10");
        // The claimed code comes first in the user's claimed-gift list.
        assertEquals(code, ((ArrayList<GiftInfo>) ok(mine).resData).get(0).giftCode);
    }

    @Test
    public void giftBagsOfAGameAndTheirActivationCode() throws Exception {
        login();
        GiftBagTask bags = new GiftBagTask(null);
        // GiftBagTask takes its argument in param, not params: a game code when listing, and a
        // gift bag id once msgState is 1.
        bags.param = "G1005";
        GiftBag bag = ((ArrayList<GiftBag>) ok(bags).resData).get(0);
        assertEquals("GF02", bag.giftBagId);
        GiftBagTask claim = new GiftBagTask(null);
        claim.msgState = 1;
        claim.param = bag.giftBagId;
        // run is used because only isSuccess is checked; after P02 is paid, the same task object
        // succeeds and returns the code string.
        assertFalse(run(claim).isSuccess);
        stub.setPaid(BackendTaskTest.PHONE, "P02");
        assertTrue(((String) ok(claim).resData).startsWith("GF02-"));
    }

    // ---------------- my games and downloads ----------------

    @Test
    public void downloadUrlCallbackAndDownloadRecords() throws Exception {
        String token = login();
        DownloadURL url = (DownloadURL) ok(downloadURL("G1001")).resData;
        assertTrue(url.downloadURL, url.downloadURL.contains("/files/G1001.apk"));
        assertEquals("org.stubgames.starminer", url.appKey);
        // G1001 gets a URL and app key, while G1005 is refused with 2602.
        fails(downloadURL("G1005"), 2602);

        // This task takes no constructor argument and is started with execu(); the loop polls
        // isSuccess every 50 ms up to 100 times, about 5 s.
        DownloadCallBackTask done = new DownloadCallBackTask();
        done.type = Constant.MyGame.MYGAME_DOWNLOAD_FINISH_CALLBACK;
        // TransactionID is the sessionID from the URL response, which ties the callback to that
        // download.
        done.params.put("TransactionID", url.sessionID);
        done.params.put("Result", "0");
        done.execu();
        for (int i = 0; i < 100 && !done.isSuccess; i++) Thread.sleep(50);
        assertTrue(done.isSuccess);

        DownloadRecordTask records = new DownloadRecordTask(null);
        records.params.put("token", token);
        records.params.put("pageNo", "1");
        records.params.put("pageSize", "10");
        // The finished download then heads the download records.
        assertEquals("G1001", ((ArrayList<ContentInfo>) ok(records).resData).get(0).contentCode);

        // Paying P03 gives one record named VIP daily; also paying P02 gives two, because
        // purchases queries again on every call.
        stub.setPaid(BackendTaskTest.PHONE, "P03");
        assertEquals("VIP daily", purchases(token).get(0).itemName);
        stub.setPaid(BackendTaskTest.PHONE, "P02");
        assertEquals(2, purchases(token).size());
    }

    @Test
    public void installedGameWithANewerVersionIsListedAsUpdate() throws Exception {
        // A fake package installed at version 1 gives MygameTask something to compare with the
        // store.
        PackageInfo pi = new PackageInfo();
        pi.packageName = "org.stubgames.blockdrop";
        pi.versionCode = 1;
        pi.versionName = "1.0";
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pi.packageName;
        pi.applicationInfo.publicSourceDir = "/nonexistent.apk";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(pi);
        // Exactly one update comes back, mapped to store app G1002 with version name 2.0; its
        // versionCode is a String.
        ArrayList<GamePackage> updates = (ArrayList<GamePackage>) ok(new MygameTask(null)).resData;
        assertEquals(1, updates.size());
        assertEquals("org.stubgames.blockdrop", updates.get(0).packageName);
        assertEquals("G1002", updates.get(0).appId);
        assertEquals("2.0", updates.get(0).newversionName);
        assertEquals("5", updates.get(0).versionCode);
    }

    // ---------------- news and rewards ----------------

    @Test
    public void systemNewsNotificationsPulseAndClientVersion() throws Exception {
        ArrayList<SysNews> news = (ArrayList<SysNews>) ok(new SysNewsTask(null)).resData;
        assertEquals(2, news.size());
        assertEquals("Welcome to the store", news.get(0).title);
        // The notification title matches the first news title, and the pulse counts the same 2
        // news items.
        assertEquals("Welcome to the store", ((com.pellenia.bean.NotificationContent) ok(new GetNotificationsTask(null)).resData).title);
        assertEquals(2, ((com.pellenia.bean.Pulse) ok(new PulseTask(null)).resData).sysnews);
        assertNotNull(((com.pellenia.bean.Login) ok(new GetClientInfoTask(null)).resData).clientInfo.downloadURL);
        // One recorded event is uploaded by EventLogTask, after which the stat table must be
        // empty.
        com.pellenia.activity.StatService.onEvent(RuntimeEnvironment.getApplication(), "G1001", "2", "");
        ok(new EventLogTask(null));
        assertTrue(com.pellenia.db.StatDBHelper.getInstance(RuntimeEnvironment.getApplication()).getStatList().isEmpty());
    }

    @Test
    public void pepperTasksAndAchievementRewards() throws Exception {
        login();
        // The second constructor argument picks the call: 0 lists the tasks, and 1 reports the
        // task id put in param.
        ArrayList<ChilliTask> tasks = (ArrayList<ChilliTask>) ok(new ChilliTaskTask(null, 0)).resData;
        assertEquals(2, tasks.size());
        ChilliTaskTask sync = new ChilliTaskTask(null, 1);
        sync.param = "10004";
        ok(sync);
        // A new task object with the same id is refused, so a task is synced only once.
        sync = new ChilliTaskTask(null, 1);
        sync.param = "10004";
        assertFalse(run(sync).isSuccess);
        ChilliDetailTask detail = new ChilliDetailTask(null);
        detail.startDate = "20000101000000";
        detail.endDate = "";
        ChilliDetail peppers = (ChilliDetail) ok(detail).resData;
        // The one successful sync shows as a gainNumber of 1.
        assertEquals(1, peppers.gainNumber);

        // Mode 2 reports a download of G1001, which sets totalnumber to 1; mode 1 with param "1"
        // then claims, after which usenumber is 1.
        MeritRewardTask event = new MeritRewardTask(null, 2);
        event.param = "download";
        event.appid = "G1001";
        assertEquals(1, ((AchieveReward) ok(event).resData).totalnumber);
        MeritRewardTask claim = new MeritRewardTask(null, 1);
        claim.param = "1";
        assertEquals(1, ((AchieveReward) ok(claim).resData).usenumber);
    }

    /** The purchase history page of Fragment_PurchaseHistory (first load, then a refresh over the stored records). */
    static ArrayList<com.pellenia.bean.ComsumeRecords> purchases(String token) throws InterruptedException {
        // Reuses DownloadRecordTask with its type switched; this query pages by startPos, not
        // pageNo, and resData is an analysis object that holds the records.
        DownloadRecordTask bought = new DownloadRecordTask(null);
        bought.type = Constant.MyGame.QUERY_COMSUME_RECORDS;
        bought.params.put("token", token);
        bought.params.put("startPos", "1");
        bought.params.put("pageSize", "10");
        return ((QueryComsumeRecordsAnalysis) ok(bought).resData).comsumeRecordses;
    }

    static SubGiftTask claim(String token) {
        // Builds a fresh task on each call, so a test can claim more than once and inspect each
        // result.
        SubGiftTask task = new SubGiftTask(null);
        task.params.put("giftID", "GF01");
        task.params.put("token", token);
        return task;
    }

    static VipUnsubscribeTask unsubscribe(String token, String pwd) {
        // Passes the token and password through as given, so tests can send an empty token or a
        // wrong password.
        VipUnsubscribeTask task = new VipUnsubscribeTask(null);
        task.params.put("token", token);
        task.params.put("password", pwd);
        return task;
    }

    static GetdownloadURLTask downloadURL(String code) {
        // Only contentCode is set; no token goes into params.
        GetdownloadURLTask task = new GetdownloadURLTask(null);
        task.params.put("contentCode", code);
        return task;
    }
}
