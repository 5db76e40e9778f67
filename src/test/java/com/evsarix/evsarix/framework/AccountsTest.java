/*
 * Exercises the account manager against the LibraryBackend rule. It covers logging in by contact,
 * by social vendor and by device code, switching and logging out accounts, updating the profile,
 * checking and refreshing tokens, and registering an MQTT client. Each test logs in through
 * library.login or the manager's own calls, then reads the resulting state back through accounts()
 * and, in the token tests, straight from EvsarixDBProfileManager. Asynchronous calls become plain
 * return values through reply, whose lambda hands the handler's result to done. Tests that must
 * see silence or a failure poll flags with Idle.until or idle instead.
 */
package com.evsarix.evsarix.framework;

import static com.evsarix.testsupport.LibraryBackend.idle;
import static com.evsarix.testsupport.LibraryBackend.reply;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.evsarix.evsarix.framework.EvsarixAccountManager.EvsarixUserState;
import com.evsarix.evsarix.framework.EvsarixHttpResponseHandler.ClientInfo;
import com.evsarix.evsarix.framework.EvsarixHttpResponseHandler.PageItem;
import com.evsarix.evsarix.framework.EvsarixHttpResponseHandler.User;
import com.evsarix.evsarix.framework.EvsarixHttpResponseHandler.VideoItem;
import com.evsarix.evsarix.framework.EvsarixUserResponseHandler.EvsarixUser;
import com.evsarix.testsupport.Idle;
import com.evsarix.testsupport.LibraryBackend;

/** Accounts against the backend stand-in: logins, the current user, profile, logout, the token and MQTT. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

    /**
     * The rule wraps every test, so each one starts from the storage it resets; library.login and
     * library.backend both come from it.
     */
    @Rule
    public final LibraryBackend library = new LibraryBackend();

    /** The managers keep the storage they first see, so they are touched only after the rule reset it. */
    private static EvsarixAccountManager accounts() {
        return EvsarixAccountManager.defaultManager();
    }

    /**
     * Logs the current user out and blocks until onLogoutUserSuccess delivers the success flag,
     * which becomes the return value.
     */
    private Boolean logout() {
        return reply(done -> accounts().logoutCurrentUser(new EvsarixHttpResponseHandler() {
            @Override public void onLogoutUserSuccess(int status, Boolean success, String errMsg) { done.accept(success); }
        }));
    }

    /**
     * Returns the flag from onCheckUserTokenSuccess; the expiry test shows that this same call
     * also replaces a token that is no longer valid.
     */
    private Boolean checkToken() {
        return reply(done -> accounts().checkUserTokenValid(new EvsarixHttpResponseHandler() {
            @Override public void onCheckUserTokenSuccess(int status, Boolean success, String errMsg) { done.accept(success); }
        }));
    }

    @Test
    public void loginLogoutSwitchAndProfile() {
        // The contact given to library.login comes back as the current user's contactInfo.
        library.login("ann@example.org");
        EvsarixUser current = accounts().getCurrentUser();
        assertEquals("ann@example.org", current.contactInfo);
        // The user read with and without its token must report the same channel id, and that id
        // must have been assigned rather than left as "0".
        assertEquals(accounts().getCurrentUserWithToken().channelId, current.channelId);
        assertNotEquals("0", current.channelId);
        // Logging out must report success and leave no user logged in.
        assertTrue(logout());
        assertFalse(accounts().isUserLogin());

        // library.login returns the account, which is kept so the test can switch back to it
        // later.
        EvsarixUser bob = library.login("bob@example.org");
        assertTrue(accounts().isUserLogin());
        library.login("carol@example.org");
        assertEquals("carol@example.org", accounts().getCurrentUser().contactInfo);
        // Two accounts, not three: the logout above removed ann, while bob stays listed after
        // carol becomes current.
        assertEquals(2, accounts().getAllLoginUsers().length);
        // Switching to an account already in the list succeeds and makes it current again.
        assertTrue(accounts().switchCurrentUser(bob));
        assertEquals("bob@example.org", accounts().getCurrentUser().contactInfo);

        // The update returns the changed user and also writes the new name and local password into
        // the stored current account, as the next two checks read back.
        EvsarixUser renamed = reply(done -> accounts().updateCurrentEvsarixUser("Bobby", "1234", new EvsarixUserResponseHandler() {
            @Override public void onUpdateUserProfileSuccess(int status, Boolean success, String errMsg, EvsarixUser user) { done.accept(user); }
        }));
        assertEquals("Bobby", renamed.userName);
        assertEquals("Bobby", accounts().getCurrentUser().userName);
        assertEquals("1234", accounts().getCurrentUser().localPassWord);
    }

    @Test
    public void socialAndUuidLogin() {
        // The handler passes null on a refused login, so a failure ends the test at the field read
        // below; fbUserId holding the Facebook token and isUserLogin show the social login also
        // made the account current.
        User social = reply(done -> accounts().useSocialNetworkToLoginUser(EvsarixConstant.EvsarixSocialVendorFacebook, "fb-token", new EvsarixHttpResponseHandler() {
            @Override public void onSocialLoginContactUserSuccess(int status, Boolean success, String errMsg, User user) { done.accept(success ? user : null); }
        }));
        assertEquals("fb-token", social.fbUserId);
        assertTrue(accounts().isUserLogin());

        // Binding a Google token to the logged-in account returns that same account, which still
        // carries the Facebook id.
        EvsarixUser bound = reply(done -> accounts().bindSocialUserWithAccount(EvsarixConstant.EvsarixSocialVendorGoogle, "g-token", new EvsarixUserResponseHandler() {
            @Override public void onSocialBindAGContactUserSuccess(int status, Boolean success, String errMsg, EvsarixUser user) { done.accept(success ? user : null); }
        }));
        assertEquals("fb-token", bound.fbUserId);
        // Registers the code that the UUID login below uses.
        assertTrue(reply(done -> accounts().requireUUIDToBackend("tv-code", new EvsarixHttpResponseHandler() {
            @Override public void onUserRequireUUIDSuccess(int status, Boolean success, String errMsg) { done.accept(success); }
        })));

        // Drops the current user, so the UUID login below starts with nobody logged in.
        accounts().switchToNoneUser();
        // Logging in with the registered code brings back the account bound above (same fbUserId),
        // now under the contact passed here, which becomes the current user's contactInfo.
        EvsarixUser tv = reply(done -> accounts().useMoibleUUIDToLoginUser("tv-code", "tv@example.org", "", "TV", new EvsarixUserResponseHandler() {
            @Override public void onUserCubeAGLoginWithUUIDSuccess(int status, Boolean success, String errMsg, EvsarixUser user) { done.accept(success ? user : null); }
        }));
        assertEquals("fb-token", tv.fbUserId);
        assertEquals("tv@example.org", accounts().getCurrentUser().contactInfo);
    }

    @Test
    public void expiredTokenIsRefreshedForTheCurrentAccountOnly() {
        // Ann logs in first and bob second, so bob is current and row 0 of getAllLoginUser is read
        // as ann's.
        library.login("ann@example.org");
        library.login("bob@example.org");
        // Confirms the fresh tokens are valid before one of them is aged.
        assertTrue(checkToken());

        EvsarixDBProfileManager db = new EvsarixDBProfileManager();
        User bob = accounts().getCurrentUserWithToken();
        String annToken = db.getAllLoginUser()[0].accessToken;
        // Rewrites bob's row with the same fields but an expiry 24*60*60 = 86400 seconds from now;
        // one day of remaining life is already reported as UserStateLoginButNotValid.
        db.updateUserInfo(System.currentTimeMillis() / 1000 + 24 * 60 * 60, bob.accessToken, bob.profileThumbURL, bob.userName, bob.contactInfo, bob.fbUserId, bob.channelId);
        assertEquals(EvsarixUserState.UserStateLoginButNotValid, accounts().getCurrentUserState());
        AtomicBoolean answered = new AtomicBoolean();
        // A gated call made while the token is not valid; answered records whether its success
        // callback ever runs.
        EvsarixVideoServiceManager.defaultManager().getFavoriteVideoList(1, 10, new EvsarixHttpResponseHandler() {
            @Override public void onGetVideoFavoriteListSuccess(int status, Boolean success, String errMsg, VideoItem[] videos, PageItem page) { answered.set(true); }
        });

        // The check now refreshes the token: it succeeds, the state turns valid and bob gets a
        // different access token.
        assertTrue(checkToken());
        // The favourites request made above has still not answered by the time the refresh is
        // done.
        assertFalse(answered.get());
        assertEquals(EvsarixUserState.UserStateLoginAndValid, accounts().getCurrentUserState());
        assertNotEquals(bob.accessToken, accounts().getCurrentUserWithToken().accessToken);
        // Ann's row keeps its old token, so the refresh wrote only the current account.
        assertEquals(annToken, db.getAllLoginUser()[0].accessToken);
    }

    @Test
    public void theTokenUpdateWritesOnlyTheCurrentAccount() {
        library.login("ann@example.org");
        library.login("bob@example.org");
        EvsarixDBProfileManager db = new EvsarixDBProfileManager();
        String annToken = db.getAllLoginUser()[0].accessToken;
        // The short form of updateUserInfo takes an expiry of 60*24*60*60 = 5184000 seconds (60
        // days) ahead and a token; it must land on bob, the current account, and leave ann's row
        // as it was.
        db.updateUserInfo(System.currentTimeMillis() / 1000 + 60 * 24 * 60 * 60, "bob-token");
        assertEquals("bob-token", accounts().getCurrentUserWithToken().accessToken);
        assertEquals(annToken, db.getAllLoginUser()[0].accessToken);
    }

    @Test
    public void loggingInAgainAfterExpiryStoresTheNewExpiry() {
        library.login("ann@example.org");
        EvsarixDBProfileManager db = new EvsarixDBProfileManager();
        User ann = accounts().getCurrentUserWithToken();
        // The same one-day expiry as in the refresh test, so ann reads as logged in but not valid.
        db.updateUserInfo(System.currentTimeMillis() / 1000 + 24 * 60 * 60, ann.accessToken, ann.profileThumbURL, ann.userName, ann.contactInfo, ann.fbUserId, ann.channelId);
        assertEquals(EvsarixUserState.UserStateLoginButNotValid, accounts().getCurrentUserState());
        // Requests an email passcode; the reply value is ignored, and the call only has to finish
        // before the passcode is read from library.backend.
        reply(done -> accounts().requireUserPasscodeForLogin(EvsarixConstant.EvsarixContactTypeEmail, "ann@example.org", EvsarixConstant.EvsarixFrameworkApplyDeviceTypeAndroidMobile,
                new EvsarixHttpResponseHandler() {
                    @Override public void onContactLoginRequirePasscodeSuccess(int status, Boolean success, String errMsg) { done.accept(success); }
                }));
        // Logging in again with that passcode must store a new expiry, because the state
        // afterwards is valid again.
        EvsarixUser again = reply(done -> accounts().tokenInvalidToUpdateUser(EvsarixConstant.EvsarixContactTypeEmail, "ann@example.org", library.backend.passcode("ann@example.org"),
                new EvsarixUserResponseHandler() {
                    @Override public void onContactLoginAGUserUpdateTokenSuccess(int status, Boolean success, String errMsg, EvsarixUser user) { done.accept(user); }
                }));
        assertEquals("ann@example.org", again.contactInfo);
        assertEquals(EvsarixUserState.UserStateLoginAndValid, accounts().getCurrentUserState());
    }

    @Test
    public void aFailedTokenCheckReachesTheCaller() {
        library.login("ann@example.org");
        // Stopping the backend after login makes the next token check fail, and that failure must
        // reach onFailure.
        library.backend.stop();
        AtomicReference<Throwable> failure = new AtomicReference<>();
        accounts().checkUserTokenValid(new EvsarixHttpResponseHandler() {
            @Override public void onFailure(int status, org.apache.http.Header[] headers, Throwable error, org.json.JSONObject response) { failure.set(error); }
        });
        // Waits for the failure callback; the assertion below catches a wait that ended without
        // one.
        Idle.until(() -> failure.get() != null, 30);
        assertNotNull(failure.get());
    }

    @Test
    public void withoutLoginTheGatedCallsStaySilent() {
        // answered is set by any onSuccess that reaches either handler, and nobody logs in during
        // this test.
        AtomicBoolean answered = new AtomicBoolean();
        EvsarixHttpResponseHandler any = new EvsarixHttpResponseHandler() {
            @Override public void onSuccess(int status, org.apache.http.Header[] headers, org.json.JSONObject response) { answered.set(true); }
        };
        // The token check, logout, channel info, keyword history and shop taxonomy all need a
        // login, so each must stay silent here.
        accounts().checkUserTokenValid(any);
        accounts().logoutCurrentUser(any);
        EvsarixVideoServiceManager.defaultManager().getChannelInfo("3", any);
        EvsarixSearchManager.defaultManager().getHistoryMyKeyword(any);
        EvsarixTVShopManager.defaultManager().getTaxonomyList(new EvsarixTVShopHttpResponseHandler() {
            @Override public void onSuccess(int status, org.apache.http.Header[] headers, org.json.JSONObject response) { answered.set(true); }
        });
        // The recommended list needs no login and answers with 5 items for a page of 5, which
        // shows the backend is reachable, so the silence above is not a dead connection.
        VideoItem[] recommended = reply(done -> EvsarixVideoServiceManager.defaultManager().getRecommendVideoList(1, 5, new EvsarixHttpResponseHandler() {
            @Override public void onGetRecommendVideoListSuccess(int status, Boolean success, String errMsg, VideoItem[] videos, PageItem page) { done.accept(videos); }
        }));
        // Gives the silent calls time to answer before the test checks that none did.
        idle(300);
        assertEquals(5, recommended.length);
        assertFalse(answered.get());
        // Without a login there is no current user at all.
        assertNull(accounts().getCurrentUser());
    }

    @Test
    public void mqttRegistrationKeepsItsClientId() {
        library.login("ann@example.org");
        // Two registrations for the same logged-in user must return the same client id and
        // passcode, with the user's contact as the MQTT user name.
        ClientInfo first = reply(done -> accounts().registerForMqttClientInfo(new EvsarixHttpResponseHandler() {
            @Override public void onMqclientRegisterSuccess(int status, Boolean success, String errMsg, ClientInfo info) { done.accept(info); }
        }));
        ClientInfo again = reply(done -> accounts().registerForMqttClientInfo(new EvsarixHttpResponseHandler() {
            @Override public void onMqclientRegisterSuccess(int status, Boolean success, String errMsg, ClientInfo info) { done.accept(info); }
        }));
        assertEquals("ann@example.org", first.userName);
        assertEquals(first.clientId, again.clientId);
        assertEquals(first.passcode, again.passcode);
    }

    @Test
    public void aRefusedMqttRegistrationStoresNoClientId() {
        // With no user logged in, the registration is answered with success false.
        Boolean refused = reply(done -> accounts().registerForMqttClientInfo(new EvsarixHttpResponseHandler() {
            @Override public void onMqclientRegisterSuccess(int status, Boolean success, String errMsg, ClientInfo info) { done.accept(success); }
        }));
        assertFalse(refused);
        library.login("ann@example.org");
        ClientInfo info = reply(done -> accounts().registerForMqttClientInfo(new EvsarixHttpResponseHandler() {
            @Override public void onMqclientRegisterSuccess(int status, Boolean success, String errMsg, ClientInfo info) { done.accept(info); }
        }));
        // After login the registration yields an id with the "client-" prefix, which the test
        // takes to mean the refused call kept nothing.
        assertTrue(info.clientId.startsWith("client-"));
    }
}
