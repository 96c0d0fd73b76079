/*
 * Runs MainActivity for a logged-in user against the test server. userList scans the activity's
 * fragments for the discover tab, takes its first child list and waits for rows; the other tests
 * build on that. The say-hi test sends through the list's view model and reads the message back
 * from the chat history. The session test ends the session with a direct HTTP logout, then resumes
 * the screen. The dynamic-link tests wrap an app link in a link= parameter and check which screen
 * it starts.
 */
package com.obnotro.pure.mvvm.main;

import static com.obnotro.pure.Accounts.await;
import static com.obnotro.pure.Accounts.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.obnotro.pure.R;
import com.obnotro.pure.Screens;
import com.obnotro.pure.ServerTest;
import com.obnotro.pure.api.ApiRepository;
import com.obnotro.pure.config.Constants;
import com.obnotro.pure.core.AppInfo;
import com.obnotro.pure.core.UserInfo;
import com.obnotro.pure.core.UserManager;
import com.obnotro.pure.im.IMClient;
import com.obnotro.pure.model.LoginInfo;
import com.obnotro.pure.model.LoginResponse;
import com.obnotro.pure.model.response.ChatHistoryData;
import com.obnotro.pure.model.response.ChatHistoryResponse;
import com.obnotro.pure.model.response.UserListResponse;
import com.obnotro.pure.mvvm.discover.DiscoverFragment;
import com.obnotro.pure.mvvm.discover.UserListFragment;
import com.obnotro.pure.mvvm.login.LoginActivity;
import com.obnotro.pure.mvvm.main.discover.UserListViewModel;
import com.obnotro.pure.mvvm.wallet.WalletActivity;
import com.obnotro.pure.ui.adapter.HotUserListAdapter;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.Observable;

/**
 * The main page of a logged-in user: saying hi from the host list, a session the server ended, and
 * the dynamic links that reach it.
 */
public class MainActivityTest extends ServerTest {

    /** The host list of the first area, once it has rows. */
    private static UserListFragment userList(MainActivity main) throws Exception {
        // The waitFor lambda can only capture effectively final locals, so the found fragment is
        // passed out through an AtomicReference.
        AtomicReference<UserListFragment> list = new AtomicReference<>();
        waitFor(() -> {
            // The fragments are scanned again on every poll, since the discover tab and its child
            // list may not exist on the first one.
            for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
                if (tab instanceof DiscoverFragment && tab.getChildFragmentManager().getFragments().size() > 0) {
                    // The discover tab's first child fragment is taken as the list of the first
                    // area.
                    list.set((UserListFragment) tab.getChildFragmentManager().getFragments().get(0));
                }
            }
            // Ready only when the list has a view and its RecyclerView shows at least one row.
            return list.get() != null && list.get().getView() != null
                    && ((RecyclerView) list.get().getView().findViewById(R.id.recyclerview))
                    .getChildCount() > 0;
        });
        return list.get();
    }

    @Test
    public void sayHiToAHostOfTheListIsKeptInTheConversation() throws Exception {
        login();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        UserListFragment list = userList(main);
        TextView firstName = list.getView().findViewById(R.id.txt_people_item_name);
        // The first row shows the first host the server returns for this area.
        assertEquals("Aria", firstName.getText().toString());

        // The bean comes from the adapter's data at index 0, the same host the first row shows, so
        // its aid is the one greeted.
        UserListResponse.SingleChatBean aria = ((HotUserListAdapter)
                ((RecyclerView) list.getView().findViewById(R.id.recyclerview))
                        .getAdapter()).getData().get(0);
        UserListViewModel viewModel = list.getMViewModel();
        viewModel.sendHiMsg(aria.aid, "Hi Aria, how are you?");
        // The LiveData holds a value while loading as well, so the wait ends only on a non-loading
        // state; success is asserted after that.
        waitFor(() -> viewModel.getSayHiliveData().getValue() != null
                && !viewModel.getSayHiliveData().getValue().isLoading());
        assertTrue(viewModel.getSayHiliveData().getValue().isSuccess());

        // await returns the result of the history call, so the server's stored conversation is
        // read back rather than screen state.
        ChatHistoryResponse history = await(ApiRepository.INSTANCE.getChatHistoryList(1, aria.aid, 1));
        List<? extends ChatHistoryData> messages = history.list;
        assertEquals("Hi Aria, how are you?", messages.get(0).getMsg());
        // The first message returned must be the greeting, sent from the logged-in user's uid.
        assertEquals(UserInfo.INSTANCE.getUid(), messages.get(0).getFromUid());
    }

    @Test
    public void sessionEndedByTheServerLeadsThroughTheDialogToLogin() throws Exception {
        LoginResponse login = login();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // Rows appearing prove the session worked before the server drops it.
        userList(main);
        // The server forgets the session (as after a login elsewhere); the next request answers 1004
        HttpURLConnection logout = (HttpURLConnection) new URL("http://127.0.0.1:" + servers.getApiPort()
                + "/user/logout?session=" + login.session).openConnection();
        // A 200 here only confirms the logout request was accepted; the next request made with the
        // same session is the one that fails.
        assertEquals(200, logout.getResponseCode());
        logout.disconnect();

        controller.pause().resume(); // the page reloads its rank list on resume
        // Polls until the newest dialog is a showing AlertDialog.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.session_error),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The user is already logged out locally while the dialog is showing, before the button is
        // pressed.
        assertFalse(UserManager.INSTANCE.isLogin());

        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work the click posted, so the start of the login screen
        // is recorded.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Besides starting the login screen, the main screen finishes itself.
        assertTrue(main.isFinishing());
    }

    /** The app's link that a dynamic link carries opens its screen (the wallet); the campaign source is kept. */
    @Test
    public void dynamicLinkOpensItsDeepLinkAndKeepsTheSource() throws Exception {
        login();
        String link = Constants.PURE_DOMAIN + "/wallet?type=5&result=success&gold=1200";
        // Uri.encode keeps the inner link's own ? and & inside the link parameter, so for example
        // &gold=1200 stays part of link while utm_source=spring stays a separate parameter.
        Intent opened = new Intent(Intent.ACTION_VIEW,
                Uri.parse(Constants.PURE_DOMAIN + "/?link=" + Uri.encode(link) + "&utm_source=spring"))
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Resolving the intent shows the manifest routes such links to MainActivity rather than to
        // another screen.
        assertEquals(MainActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(opened, 0).activityInfo.name);

        Robolectric.buildActivity(MainActivity.class, opened).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // The started wallet intent carries the inner link unchanged as its data, query included.
        assertEquals(link, Screens.started(WalletActivity.class).getDataString());
        // The utm_source value of the outer link is stored as the user's source.
        assertEquals("spring", UserInfo.INSTANCE.getSource());
    }

    /** A link to a route the app doesn't know leaves the main screen open; a known route without a query opens its screen. */
    @Test
    public void dynamicLinkWithoutAKnownRouteStaysOnTheMainScreen() throws Exception {
        login();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, linkTo(Constants.PURE_DOMAIN + "/party?id=5")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(main.isFinishing());
        // An unknown route such as /party starts nothing, and the main screen stays open.
        assertNull(shadowOf(main).getNextStartedActivity());

        String wallet = Constants.PURE_DOMAIN + "/wallet";
        // A known route with no query still opens its screen.
        Robolectric.buildActivity(MainActivity.class, linkTo(wallet)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(wallet, Screens.started(WalletActivity.class).getDataString());
    }

    /** A link that arrives while the main screen runs (singleTask: onNewIntent) opens its screen too. */
    @Test
    public void dynamicLinkWhileRunningOpensItsDeepLink() throws Exception {
        login();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        String link = Constants.PURE_DOMAIN + "/wallet?type=5";
        // newIntent delivers the link to the already running activity instead of creating a new
        // one.
        main.newIntent(linkTo(link));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(link, Screens.started(WalletActivity.class).getDataString());
    }

    /**
     * Wraps a link the same way as the first link test, but without a utm_source parameter.
     */
    private static Intent linkTo(String link) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(Constants.PURE_DOMAIN + "/?link=" + Uri.encode(link)));
    }
}
