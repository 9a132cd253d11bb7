/*
 * Runs the app's network tasks through the TaskManager singleton against a StubServer started
 * afresh for each test, asserting success flags, response codes and parsed beans. run is the core:
 * it hooks a latch to the task's listener, queues the task and waits up to 30 s, so a task whose
 * listener is never called fails the test; ok and fails add the success or code check. login and
 * the helpers at the end fill in the same params and BootApp state the screens would. The account
 * tests also read and expire SMS codes on the server through stub.
 */
package com.pellenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.pellenia.base.Constant;
import com.pellenia.bean.Category;
import com.pellenia.bean.CategoryAjax;
import com.pellenia.bean.Comments;
import com.pellenia.bean.Content;
import com.pellenia.bean.ContentInfo;
import com.pellenia.bean.GameStoreLogin;
import com.pellenia.bean.Query;
import com.pellenia.bean.StartInit;
import com.pellenia.bean.UserInfo;
import com.pellenia.controller.Task;
import com.pellenia.controller.TaskManager;
import com.pellenia.task.*;
import com.seldenia.layou.BootApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

/**
 * The tasks, run by the TaskManager with the parameters their screens put, against the backend stand-in:
 * catalog, content, search, account. (VIP and gifts, my games and downloads, news and rewards: BackendVipGamesNewsTaskTest.)
 */
@RunWith(RobolectricTestRunner.class)
public class BackendTaskTest {
    /**
     * The account login() expects to log in with code 0, and whose user id the tests expect to be
     * U10001.
     */
    static final String PHONE = "8613800000001", PWD = "secret123";
    StubServer stub;

    @Before
    public void setUp() throws Exception {
        // A new backend per test, and BootApp.Logout before each test, so no state or login
        // carries over from an earlier test.
        stub = StubBackend.start();
        BootApp.Logout();
    }

    /** Runs a task through the TaskManager, as a screen does, and waits for its listener's callback. */
    static <T extends Task> T run(T task) throws InterruptedException {
        // Any listener already on the task is replaced by the latch's.
        final CountDownLatch done = new CountDownLatch(1);
        task.listener = t -> done.countDown();
        TaskManager.getInstance().addCommand(task);
        // await returns false after 30 s without a callback, and the message then names the task;
        // the same task comes back so its fields can be read.
        assertTrue("no callback from " + task.getClass().getSimpleName(), done.await(30, TimeUnit.SECONDS));
        return task;
    }

    static <T extends Task> T ok(T task) throws InterruptedException {
        run(task);
        // On failure the message shows the task's own code and description.
        assertTrue(task.getClass().getSimpleName() + " failed: " + task.rspCode + " " + task.rspDesc, task.isSuccess);
        return task;
    }

    static void fails(Task task, int rspCode) throws InterruptedException {
        run(task);
        assertFalse(task.isSuccess);
        // rspDesc is the message, so a wrong code shows the server's text.
        assertEquals(task.rspDesc, rspCode, task.rspCode);
    }

    /** The password login of PwdLoginActivity (the phone goes in the header), storing the token as the screen does. */
    static String login(String phone, String pwd, int rspCode) throws InterruptedException {
        // The phone is set on BootApp before the task runs, since the task takes it from there
        // rather than from params.
        BootApp.setCurFullMsisdn(phone);
        GameStoreLoginTask task = new GameStoreLoginTask(null);
        task.params.put("pinType", "1");
        task.params.put("secinfo", pwd);
        task.params.put("clientType", "2");
        task.params.put("appID", Constant.APP_ID);
        task.params.put("versionCode", Constant.CLIENTVERSION);
        run(task);
        assertEquals(task.rspDesc, rspCode, task.rspCode);
        // Any refusal returns null after its code has been checked, so refusal tests need not read
        // a token.
        if (!task.isSuccess) return null;
        GameStoreLogin login = (GameStoreLogin) task.resData;
        // User id, token and phone are stored as the screen stores them, for later tasks that read
        // them from BootApp.
        BootApp.setCurUserId(login.userID);
        BootApp.setCurToken(login.token);
        BootApp.setCurMsisdn(phone);
        return login.token;
    }

    static String login() throws InterruptedException {
        return login(PHONE, PWD, 0);
    }

    // ---------------- catalog ----------------

    @Test
    public void startInitCategoryTreeAndPagedCategory() throws Exception {
        InitTask init = new InitTask(null);
        init.params.put("versionCode", "0.9");
        init.params.put("appID", Constant.APP_ID);
        StartInit start = (StartInit) ok(init).resData;
        // Only the 14-character length of the timestamp is checked, not its value.
        assertEquals(14, start.timeStamp.length());
        assertNotNull(start.clientInfo);

        CategoryTask root = new CategoryTask(null, CategoryTask.ROOT);
        root.params.put("categoryid", CategoryTask.ROOT);
        ArrayList<String> ids = new ArrayList<String>();
        for (Category c : ((Category) ok(root).resData).categoryList) ids.add(c.categoryID);
        // containsAll lets the tree hold further categories beyond these six.
        assertTrue(ids.toString(), ids.containsAll(java.util.Arrays.asList("10011", "100151", "10016", "1001125", "100142", "10013")));

        CategoryAjaxTask page = new CategoryAjaxTask(null, RuntimeEnvironment.getApplication());
        page.params.put("categoryid", "100161");
        // Page 2 of size 5 over 12 items holds items 6 to 10, so it has 5 items and its first is
        // the sixth overall.
        page.params.put("pageNo", "2");
        page.params.put("pageSize", "5");
        CategoryAjax most = (CategoryAjax) ok(page).resData;
        assertEquals(12, most.count);
        assertEquals(5, most.categoryItems.size());
        assertEquals("Sky Hopper", most.categoryItems.get(0).contentName);

        HeartbeatTask beat = new HeartbeatTask(null);
        beat.params.put("timestamp", "20240201000000");
        // The heartbeat's timestamp, like init's, is checked only for its 14-character length.
        assertEquals(14, ((com.pellenia.bean.Heartbeat) ok(beat).resData).timestamp.length());
    }

    /** A burst of requests, more than the pool has threads, as a home screen sends: each one is answered. */
    @Test
    public void everyTaskOfABurstIsAnswered() throws Exception {
        // Twelve tasks share one latch, each counting it down once; the test passes only when
        // every one has called back within 30 s.
        CountDownLatch done = new CountDownLatch(12);
        for (int i = 0; i < 12; i++) {
            HeartbeatTask beat = new HeartbeatTask(null);
            beat.params.put("timestamp", "20240201000000");
            beat.listener = t -> done.countDown();
            TaskManager.getInstance().addCommand(beat);
        }
        assertTrue(done.await(30, TimeUnit.SECONDS));
    }

    @Test
    public void unknownCategoryAnswersTheCodesTheScreensTest() throws Exception {
        CategoryTask root = new CategoryTask(null, "9");
        root.params.put("categoryid", "9");
        // The same unknown id gives a different code from each of the two category tasks.
        fails(root, 1405);
        CategoryAjaxTask page = new CategoryAjaxTask(null, RuntimeEnvironment.getApplication());
        page.params.put("categoryid", "9");
        fails(page, 1505);
    }

    // ---------------- content ----------------

    @Test
    public void contentDetailScreenshotsCommentsAndSimilarGames() throws Exception {
        ContentDetailViewTask detail = new ContentDetailViewTask(null);
        detail.params.put("contentCode", "G1002");
        ContentInfo info = (ContentInfo) ok(detail).resData;
        assertEquals("Block Drop", info.contentName);
        assertEquals(3, info.screenshots.size());

        ContentTask content = new ContentTask(null);
        // ContentTask takes its code in param rather than in params.
        content.param = "G1002";
        Content c = (Content) ok(content).resData;
        assertEquals("Tiny Owl", c.developer);
        assertEquals(3, c.showImage.size());

        CommentQueryTask comments = new CommentQueryTask(null);
        comments.params.put("contentCode", "G1002");
        comments.params.put("pageNo", "1");
        // A page size of 1 over 2 comments makes 2 pages, with one comment on page 1.
        comments.params.put("pageSize", "1");
        Comments list = (Comments) ok(comments).resData;
        assertEquals(2, list.commentsCount);
        assertEquals(2, list.totalPage);
        assertEquals("Gets hard fast, in a good way.", list.commentList.get(0).comments);

        GetSimilarTask similar = new GetSimilarTask(null);
        similar.params.put("objectID", "G1002");
        similar.params.put("objectType", "0");
        similar.params.put("returnNum", "12");
        // resData is cast to a list of ContentInfo unchecked; the first similar game is the one
        // checked.
        assertEquals("G1004", ((ArrayList<ContentInfo>) ok(similar).resData).get(0).contentCode);

        StrategyTask strategy = new StrategyTask(null);
        com.pellenia.bean.ContentParam guides = new com.pellenia.bean.ContentParam();
        // startPage -1 is what this request sends; only success is checked.
        guides.startPage = -1;
        strategy.param = guides;
        ok(strategy);
    }

    @Test
    public void unknownContentFails() throws Exception {
        ContentDetailViewTask detail = new ContentDetailViewTask(null);
        detail.params.put("contentCode", "NOPE");
        fails(detail, 1601);
    }

    @Test
    public void postedCommentIsListedAndASecondOneIsRefused() throws Exception {
        String token = login();
        SaveCommentTask save = new SaveCommentTask(null);
        save.params.put("contentCode", "G1001");
        save.params.put("comment", "Shiny ore");
        save.params.put("contentMark", "8");
        save.params.put("token", token);
        ok(save);
        // The first entry listed is the comment just posted, and the count rises to 2.
        CommentTask mine = new CommentTask(null, 0);
        mine.param = new com.pellenia.bean.ContentParam();
        Comments list = (Comments) ok(mine).resData;
        assertEquals("Shiny ore", list.list.get(0).content);
        assertEquals(2, list.commentCount);
        // The task is reused and run does not reset isSuccess, so it is cleared here; otherwise
        // the true left from the first run would fail the assertFalse in fails.
        save.isSuccess = false;
        fails(save, 2907);
    }

    @Test
    public void favouritesNeedALoginThenAreListedAndRemoved() throws Exception {
        FavoriteTask fav = new FavoriteTask(null);
        fav.params.put("contentCode", "G1003");
        // An empty token is refused with 3101 before any login.
        fav.params.put("token", "");
        fails(fav, 3101);
        String token = login();
        // The same task is sent again, now with the login's token.
        fav.params.put("token", token);
        ok(fav);
        QueryTagsTask tags = new QueryTagsTask(null);
        tags.params.put("token", token);
        assertEquals("G1003", ((com.pellenia.bean.QueryTags) ok(tags).resData).privateTags.get(0).contentCode);
        DeleteTagsTask del = new DeleteTagsTask(null);
        del.params.put("contentCode", "G1003");
        del.params.put("token", token);
        ok(del);
        // A fresh query task reads the tags again after the delete.
        tags = new QueryTagsTask(null);
        tags.params.put("token", token);
        assertTrue(((com.pellenia.bean.QueryTags) ok(tags).resData).privateTags.isEmpty());
    }

    // ---------------- search ----------------

    @Test
    public void searchByKeywordAndDeveloperHotWordsAndSuggestions() throws Exception {
        QueryTask query = new QueryTask(null);
        query.params.put("keyword", "racing");
        query.params.put("pageNo", "1");
        query.params.put("pageSize", "10");
        query.params.put("type", "1");
        Query found = (Query) ok(query).resData;
        assertEquals(2, found.searchResultCount);
        assertEquals("Kart Dash", found.contents.get(0).contentName);

        // Searching by developer uses spID in place of keyword.
        QueryTask dev = new QueryTask(null);
        dev.params.put("spID", "SP05");
        dev.params.put("pageNo", "1");
        dev.params.put("pageSize", "10");
        dev.params.put("type", "1");
        assertEquals(2, ((Query) ok(dev).resData).contents.size());

        assertTrue(((com.pellenia.bean.QueryHotwords) ok(new QueryHotwordsTask(null)).resData).keywordList.contains("chess"));
        SearchAssociationTask words = new SearchAssociationTask(null);
        words.params.put("wd", "chess");
        // Suggestions come back in this order, checked as a whole list.
        assertEquals("[chess, Chess Club]", ((com.pellenia.bean.SearchAssociation) ok(words).resData).words.toString());
    }

    // ---------------- account ----------------

    @Test
    public void passwordLoginAndItsRefusals() throws Exception {
        assertNotNull(login());
        assertEquals("U10001", BootApp.getCurUserId());
        // A wrong password and an unknown phone each give their own code; login returns null for
        // both.
        login(PHONE, "wrong1", 310005);
        login("8613900000009", PWD, 20101);
    }

    @Test
    public void smsCodeLoginRefusesWrongAndExpiredCodes() throws Exception {
        // Verifying before any code has been sent gives 7204, a wrong code after sending gives
        // 7203.
        verify(PHONE, "000000", 7204);
        sendCode(PHONE);
        verify(PHONE, "000000", 7203);
        String code = stub.smsCode(PHONE);
        // The server expires the code just sent, so that very code is now refused with 7206.
        stub.expire(PHONE);
        verify(PHONE, code, 7206);
        sendCode(PHONE);
        verify(PHONE, stub.smsCode(PHONE), 0);
        // After a successful verification, a query with an empty token returns the user together
        // with a token.
        UserInfo user = (UserInfo) ok(queryUser(PHONE, "")).resData;
        assertEquals("U10001", user.userID);
        assertNotNull(user.token);
    }

    @Test
    public void newPhoneSignsUpThroughQueryUserAndRegisterUser() throws Exception {
        // A malformed phone is refused with 1102.
        fails(queryUser("12", ""), 1102);
        String phone = "8613900000002";
        sendCode(phone);
        verify(phone, stub.smsCode(phone), 0);
        QueryUserTask query = queryUser(phone, "");
        // The new phone's query fails with 9995 yet still carries a userID, which RegisterUserTask
        // takes.
        fails(query, 9995);
        RegisterUserTask reg = new RegisterUserTask(null);
        reg.params.put("userID", ((UserInfo) query.resData).userID);
        reg.params.put("msisdn", phone);
        reg.params.put("token", "");
        UserInfo user = (UserInfo) ok(reg).resData;
        assertEquals(phone, user.msisdn);
        // A query with the token from registration finds the same user id.
        assertEquals(user.userID, ((UserInfo) ok(queryUser(phone, user.token)).resData).userID);
    }

    @Test
    public void tokenRefreshProfileChangeAndExpiry() throws Exception {
        String token = login();
        RefreshTokenTask refresh = new RefreshTokenTask(null);
        refresh.params.put("token", token);
        String fresh = ((UserInfo) ok(refresh).resData).token;
        // A refreshed token must differ from the old one.
        assertFalse(fresh.equals(token));
        modifyNick(fresh, "Nova", 0);
        assertEquals("Nova", ((UserInfo) ok(queryUser(PHONE, fresh)).resData).nickName);
        // A nickname with angle brackets is refused with 1207.
        modifyNick(fresh, "<bad>", 1207);
        ChangePasswordTask change = new ChangePasswordTask(null);
        change.params.put("token", fresh);
        change.params.put("oldPwd", PWD);
        change.params.put("newPwd", "secret789");
        ok(change);
        // The old password is no longer used; the new one logs in and stores a new token on
        // BootApp.
        login(PHONE, "secret789", 0);
        stub.expire(PHONE);
        // BootApp.CUR_TOKEN, set by that login, is refused with 20901 once the server has expired
        // the phone's session.
        modifyNick(BootApp.CUR_TOKEN, "Late", 20901);
    }

    @Test
    public void accountLoginSignUpProfileBindingAndAvatar() throws Exception {
        LoginTask bad = new LoginTask(null);
        bad.account = "demo_player";
        bad.pwd = "nope";
        run(bad);
        assertFalse(bad.isSuccess);
        assertNotNull(bad.rspDesc);

        // A LoginTask with its account fields left as constructed logs in and returns an id
        // starting with U.
        assertTrue(((com.pellenia.bean.Login) ok(new LoginTask(null)).resData).userid.startsWith("U"));
        RegisterTask reg = new RegisterTask(null);
        reg.account = "new_player";
        reg.pwd = "pass1234";
        ok(reg);
        LoginTask login = new LoginTask(null);
        login.account = "new_player";
        login.pwd = "pass1234";
        String uid = ((com.pellenia.bean.Login) ok(login).resData).userid;
        // Only checks that a lucky-draw URL is set after a successful login.
        assertNotNull(Constant.LUCKY_DRAW_URL);
        BootApp.setCurUserId(uid);

        GetDynamicpwTask code = new GetDynamicpwTask(null);
        code.param = "8613900000003";
        ok(code);
        BindMobileTask bind = new BindMobileTask(null);
        bind.mobnum = "8613900000003";
        // The bind takes the server's SMS code for that phone as an int.
        bind.dynamicpw = Integer.parseInt(stub.smsCode("8613900000003"));
        ok(bind);
        UserInfo info = (UserInfo) ok(new UserinfoTask(null, UserinfoTask.TYPE_GET_USERINFO)).resData;
        assertEquals(1, info.isbindmobnum);
        assertEquals("new_player", info.accounts);

        UserinfoTask account = new UserinfoTask(null, UserinfoTask.TYPE_MODIFY_ACCOUNT);
        account.param = "second_player";
        // Changing the account name is refused; only the failure is checked.
        assertFalse(run(account).isSuccess);
        UserinfoTask pwd = new UserinfoTask(null, UserinfoTask.TYPE_MODIFY_PASSWORD);
        pwd.param = "pass5678";
        // The password change is then proved by logging in with the new one.
        ok(pwd);
        LoginTask again = new LoginTask(null);
        again.account = "new_player";
        again.pwd = "pass5678";
        ok(again);

        UploadAvatarTask avatar = new UploadAvatarTask(null);
        avatar.image = new byte[]{(byte) 0xff, (byte) 0xd8, 1, 2};
        ok(avatar);
    }

    @Test
    public void forgottenPasswordFindsTheUserByASmsCode() throws Exception {
        GetDynamicpwTask code = new GetDynamicpwTask(null);
        // With isUserid false the code is sent to the phone in param.
        code.isUserid = false;
        code.param = PHONE;
        ok(code);
        GetUseridTask find = new GetUseridTask(null);
        find.accounts = "demo_player";
        // A wrong code fails first; the same task is then sent again with the real one.
        find.dynamicpw = "1";
        assertFalse(run(find).isSuccess);
        find.dynamicpw = stub.smsCode(PHONE);
        assertEquals("U10001", ok(find).resData);
        // arg1 is 0 on this success.
        assertEquals(0, find.arg1);
    }

    /**
     * Requests a code for action 3, the action verify also sends.
     */
    static void sendCode(String phone) throws InterruptedException {
        SendSmsVerifyCodeTask task = new SendSmsVerifyCodeTask(null);
        task.params.put("action", "3");
        task.params.put("msisdn", phone);
        ok(task);
    }

    /**
     * Reports the code through run only, so callers can expect success or any refusal code.
     */
    static void verify(String phone, String code, int rspCode) throws InterruptedException {
        VerifySMSCodeTask task = new VerifySMSCodeTask(null);
        task.params.put("msisdn", phone);
        task.params.put("userType", "1");
        task.params.put("action", "3");
        task.params.put("verifyCode", code);
        run(task);
        assertEquals(task.rspDesc, rspCode, task.rspCode);
    }

    /**
     * Sets the phone on BootApp as well as in params, then returns the task unrun, for ok or fails
     * to send.
     */
    static QueryUserTask queryUser(String phone, String token) {
        BootApp.setCurFullMsisdn(phone);
        QueryUserTask task = new QueryUserTask(null);
        task.params.put("msisdn", phone);
        task.params.put("token", token);
        return task;
    }

    /**
     * Returns nick whatever the outcome, after the code has been checked.
     */
    static String modifyNick(String token, String nick, int rspCode) throws InterruptedException {
        ModifyUserTask task = new ModifyUserTask(null);
        task.params.put("nickName", nick);
        task.params.put("userType", "1");
        task.params.put("token", token);
        run(task);
        assertEquals(task.rspDesc, rspCode, task.rspCode);
        return nick;
    }
}
