/*
 * Exercises HttpRepository end to end against the local ApiServer that ApiServerRule starts, with
 * an empty store for each test. It covers registration and login statuses, a server refusal
 * arriving as RepositoryException, saving, listing and deleting a case, paging to the last page,
 * and supplying user info by form and by multipart. Every call is made synchronous with
 * toBlocking().first().
 */
package com.garteno.hdcLecturer.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garteno.framework.exception.RepositoryException;
import com.garteno.hdcLecturer.ApiServerRule;
import com.garteno.hdcLecturer.model.GetLivePlanList;
import com.garteno.hdcLecturer.model.LoginDot;
import com.garteno.hdcLecturer.model.request.GetContentListRequest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class HttpRepositoryTest {
    /**
     * Password value stored for the seeded lecturer and sent at login; the wrong-password test
     * sends a different one.
     */
    private static final String MD5 = "e10adc3949ba59abbe56e057f20f883e";

    /**
     * Field initializers run in declaration order, so this rule sets the server URL properties
     * before the repository field below calls getInstance.
     */
    @Rule
    public ApiServerRule api = new ApiServerRule();
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Singleton shared by all tests; the rule keeps pointing it at the same server.
     */
    private final HttpRepository repository = HttpRepository.getInstance();

    private LoginDot login(String phoneNo, String password) {
        GetContentListRequest request = new GetContentListRequest();
        request.phoneNo = phoneNo;
        request.password = password;
        return repository.getLogin(request).toBlocking().first();
    }

    /**
     * Seeds the store directly with a registered lecturer for the phone used in these tests and
     * returns its userId.
     */
    private String lecturer() {
        return (String) api.store().addLecturer("13800138000", MD5).get("userId");
    }

    /**
     * An empty temporary file is enough to be sent as a multipart file part.
     */
    private File image() throws IOException {
        return tmp.newFile("a.0");
    }

    @Test
    public void registeredUserLogsInAsNotYetLecturer() {
        GetContentListRequest request = new GetContentListRequest();
        request.phoneNo = "13800138000";
        request.flag = "0";
        repository.getVerifyCode(request).toBlocking().first();
        // The server records each code it sends in the store's codes map, so the test reads it
        // from there.
        request.verifyCode = api.store().codes.get("13800138000");
        request.password = MD5;
        String userId = repository.getRegister(request).toBlocking().first().getUserId();

        LoginDot login = login("13800138000", MD5);
        // Status "-1" marks a registered user who is not yet a lecturer; the login still carries
        // the userId from registration.
        assertEquals("-1", login.getStatus());
        assertEquals(userId, login.getData().getUserId());
    }

    @Test
    public void wrongPasswordGivesStatus0() {
        lecturer();
        LoginDot login = login("13800138000", "0000");
        assertEquals("0", login.getStatus());
        assertEquals("密码错误", login.getMsg());
    }

    @Test
    public void failureReachesOnErrorAsRepositoryException() {
        lecturer();
        GetContentListRequest request = new GetContentListRequest();
        request.phoneNo = "13800138000";
        request.password = MD5;
        AtomicReference<Throwable> error = new AtomicReference<>();
        // subscribe with an error handler captures the failure instead of rethrowing it from the
        // blocking call.
        repository.getRegister(request).toBlocking().subscribe(r -> { }, error::set);
        assertTrue(error.get() instanceof RepositoryException);
        assertEquals("该账号已注册", error.get().getMessage());
    }

    @Test
    public void savedCaseIsListedThenDeleted() throws IOException {
        UpdateUserIconRequest save = new UpdateUserIconRequest();
        save.userId = lecturer();
        save.title = "分数的加法";
        save.summary = "summary";
        save.coverImage = image();
        // The same file serves as both the cover and the first image.
        save.image1 = save.coverImage;
        String caseId = repository.saveCase(save).toBlocking().first();

        GetContentListRequest request = new GetContentListRequest();
        request.userId = save.userId;
        GetLivePlanList list = repository.getCaseList(request).toBlocking().first();
        assertEquals("分数的加法", list.getList().get(0).getTitle());

        request.caseId = caseId;
        repository.deleteCase(request).toBlocking().first();
        // The request still carries userId, so this lists the same user's cases after the delete.
        assertTrue(repository.getCaseList(request).toBlocking().first().getList().isEmpty());
    }

    @Test
    public void secondPageIsTheLast() {
        GetContentListRequest request = new GetContentListRequest();
        request.userId = lecturer();
        // Eleven plans with the default page size of 10 give a full first page and one plan on
        // page 2.
        for (int i = 0; i < 11; i++) {
            api.store().add(api.store().plans, "liveId", "userId", request.userId, "title", "plan " + i);
        }
        assertFalse(repository.getLivePlanList(request).toBlocking().first().isLastPage());
        request.current = 2;
        GetLivePlanList page = repository.getLivePlanList(request).toBlocking().first();
        assertTrue(page.isLastPage());
        // The one plan on page 2 is the first one added, so the list puts the earliest plan last.
        assertEquals("plan 0", page.getList().get(0).getTitle());
    }

    @Test
    public void formSupplyBindsPhoneAndMultipartSupplyApplies() throws IOException {
        GetContentListRequest request = new GetContentListRequest();
        request.phoneNo = "13900139000";
        request.flag = "2";
        repository.getVerifyCode(request).toBlocking().first();
        request.verifyCode = api.store().codes.get("13900139000");
        // The form call binds the phone, which has a verify code, and returns the new userId.
        String userId = repository.supplyUserInfo(request).toBlocking().first().getUserId();

        UpdateUserIconRequest apply = new UpdateUserIconRequest();
        apply.userId = userId;
        apply.lecturerIdentity = "1";
        apply.openId2 = "qq-open-id";
        apply.certificate = image();
        // The multipart call attaches the certificate file and the openId2 to the user created
        // above.
        repository.supplyUserInfo(apply).toBlocking().first();

        // Clearing phoneNo makes the bind-flag and login lookups go by openId2 alone.
        request.phoneNo = null;
        request.openId2 = "qq-open-id";
        assertEquals("1", repository.getThirdPartyBindFlag(request).toBlocking().first().getBindFlag());
        LoginDot login = repository.getLogin(request).toBlocking().first();
        // Login by openId2 succeeds with status "1" and returns the phone bound in the form call.
        assertEquals("1", login.getStatus());
        assertEquals("13900139000", login.getData().getPhoneNo());
    }
}
