/*
 * Logs in through Accounts.login and then calls ApiRepository endpoints, checking both each
 * response and the UserInfo singleton, which the assertions expect to match the fetched profile.
 * The session error test skips login: it sets an unknown session directly, drives
 * UserInfoEditViewModel, and counts SessionErrorEvent posts on the default EventBus.
 */
package com.obnotro.pure.api;

import static com.obnotro.pure.Accounts.await;
import static com.obnotro.pure.Accounts.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.obnotro.pure.ServerTest;
import com.obnotro.pure.core.AppInfo;
import com.obnotro.pure.core.UserInfo;
import com.obnotro.pure.event.SessionErrorEvent;
import com.obnotro.pure.model.LoginInfo;
import com.obnotro.pure.model.LoginResponse;
import com.obnotro.pure.model.UploadInfo;
import com.obnotro.pure.model.response.PersonalInfoResponse;
import com.obnotro.pure.mvvm.base.Resource;
import com.obnotro.pure.mvvm.info.UserInfoEditViewModel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.Observable;

/** The user endpoints through ApiRepository against the stand-in API server. */
public class ApiRepositoryTest extends ServerTest {
    /**
     * JUnit 4 builds a new test instance for each test method, so this counter starts at zero in
     * every test.
     */
    private final AtomicInteger sessionErrors = new AtomicInteger();

    @Subscribe
    public void onSessionError(SessionErrorEvent event) {
        sessionErrors.incrementAndGet();
    }

    @Test
    public void loginThenMyInfoIsThatUser() throws Exception {
        LoginResponse login = login();
        assertFalse(login.session.isEmpty());

        // After fetchMyInfo, UserInfo is expected to hold the uid and name of the account that
        // logged in.
        PersonalInfoResponse me = await(ApiRepository.INSTANCE.fetchMyInfo());
        assertEquals(login.uid, me.aid);
        assertEquals(login.name, me.name);
        assertEquals(login.uid, UserInfo.INSTANCE.getUid());
        assertEquals(login.name, UserInfo.INSTANCE.getName());
    }

    @Test
    public void profileUpdateIsReadBack() throws Exception {
        login();
        UploadInfo edit = new UploadInfo();
        edit.name = "Mira Test";
        edit.desc = "Likes long calls";
        edit.gender = 2;
        // The update is awaited before the read below, so fetchMyInfo sees the new values and not
        // the old ones.
        await(ApiRepository.INSTANCE.postInfo(edit));

        PersonalInfoResponse me = await(ApiRepository.INSTANCE.fetchMyInfo());
        assertEquals("Mira Test", me.name);
        assertEquals("Likes long calls", me.desc);
        assertEquals(2, me.gender);
        assertEquals("Mira Test", UserInfo.INSTANCE.getName());
    }

    @Test
    public void unknownSessionEndsInSessionError() throws Exception {
        // Registration comes before getUserData so that a SessionErrorEvent posted during the call
        // is counted.
        EventBus.getDefault().register(this);
        UserInfo.INSTANCE.setSession("unknown-" + UUID.randomUUID());
        UserInfoEditViewModel viewModel = new UserInfoEditViewModel();
        viewModel.getUserData();
        // The LiveData is set asynchronously, so the test polls it; the null check covers the
        // polls made before any value arrives.
        waitFor(() -> viewModel.getUserInfoLiveData().getValue() != null
                && viewModel.getUserInfoLiveData().getValue().isFailed());

        Resource<PersonalInfoResponse> result = viewModel.getUserInfoLiveData().getValue();
        assertEquals(1004, result.getErrorCode());
        assertEquals("Session expired, please log in again", result.getErrorMsg());
        // The single expired-session failure should post the event exactly once.
        assertEquals(1, sessionErrors.get());
    }
}
