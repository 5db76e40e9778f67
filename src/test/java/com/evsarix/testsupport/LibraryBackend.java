package com.evsarix.testsupport;

import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import org.junit.rules.ExternalResource;

import android.os.Looper;

import com.evsarix.evsarix.framework.EvsarixAccountManager;
import com.evsarix.evsarix.framework.EvsarixConstant;
import com.evsarix.evsarix.framework.EvsarixHttpResponseHandler;
import com.evsarix.evsarix.framework.EvsarixUserResponseHandler;
import com.evsarix.evsarix.framework.EvsarixUserResponseHandler.EvsarixUser;
import com.evsarix.host.Backend;

/**
 * Empties the storage, starts the backend stand-in and points the library at it for each test. loopj posts the
 * library's callbacks to the main looper, so reply() idles it until the callback came.
 */
public class LibraryBackend extends ExternalResource {

    public Backend backend;

    @Override
    protected void before() throws Throwable {
        TestStorage.reset();
        backend = Backend.start();
        backend.pointLibrary();
    }

    @Override
    protected void after() {
        backend.stop();
    }

    /** Sends a request and waits (at most 10 s, see Idle) for the value its callback hands to the given consumer. */
    @SuppressWarnings("unchecked")
    public static <T> T reply(Consumer<Consumer<T>> request) {
        AtomicReference<Object[]> got = new AtomicReference<>();
        request.accept(value -> got.set(new Object[] {value}));
        Idle.until(() -> got.get() != null);
        return (T) got.get()[0];
    }

    /** Runs what the main looper holds, then waits a little. */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Logs the contact in with the passcode the stand-in sent; the user becomes current. */
    public EvsarixUser login(String contact) {
        EvsarixAccountManager accounts = EvsarixAccountManager.defaultManager();
        reply(done -> accounts.requireUserPasscodeForLogin(EvsarixConstant.EvsarixContactTypeEmail, contact, EvsarixConstant.EvsarixFrameworkApplyDeviceTypeAndroidMobile,
                new EvsarixHttpResponseHandler() {
                    @Override public void onContactLoginRequirePasscodeSuccess(int status, Boolean success, String errMsg) { done.accept(success); }
                }));
        return reply(done -> accounts.usePasscodeToLoginUser(EvsarixConstant.EvsarixContactTypeEmail, contact, backend.passcode(contact), new EvsarixUserResponseHandler() {
            @Override public void onContactLoginAGUserWithPasscodeSuccess(int status, Boolean success, String errMsg, EvsarixUser user) { done.accept(success ? user : null); }
        }));
    }
}
