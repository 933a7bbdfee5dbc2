/*
 * Restores a server login from the account saved on the device. The work runs on the network
 * service's executor while the caller blocks until it ends. open submits a task that reloads
 * account metadata and then logs in either with a social token or with a name and password. Both a
 * false login result and any exception become a failed future, which open reports as false. The
 * constructor fills the metadata interactor through the DI metadata component.
 */
package gs.kama.myfriends.app.api.network.request;

import android.text.TextUtils;

import com.blandware.android.atleap.AppContext;
import com.octo.android.robospice.priority.PriorityRunnable;

import gs.kama.myfriends.app.api.model.metadata.SocialNetworkType;
import gs.kama.myfriends.app.api.network.request.auth.AuthLoginRequest;
import gs.kama.myfriends.app.api.network.request.auth.AuthLoginSocialRequest;
import gs.kama.myfriends.app.api.network.robospice.NetworkService;
import gs.kama.myfriends.app.api.network.service.AuthApiService;
import gs.kama.myfriends.app.clean.di.DiManager;
import gs.kama.myfriends.app.clean.domain.metadata.IMetadataInteractor;
import gs.kama.myfriends.app.model.AccountWrapper;
import gs.kama.myfriends.app.util.AccountUtils;
import gs.kama.myfriends.app.util.L;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import javax.inject.Inject;

/*
    Session to implicit restore.
*/


public class Session {

    private final NetworkService mNetworkService;
    /**
     * Holds the pending login future only while open runs. The finally block in open clears it, so
     * each completed call leaves it null and the next call submits a fresh task.
     */
    private Future<Boolean> mOpenSession;

    @Inject IMetadataInteractor mMetadataInteractor;

    public Session(final NetworkService network) {
        mNetworkService = network;
        DiManager.getMetadataComponent().inject(this);
    }

    /**
     * Runs openSession on the network executor and waits for it. The future's value is the fixed
     * true passed to submit, so this returns true only when openSession reports a login.
     * It returns false on interruption or on any exception, including a missing account.
     */
    public boolean open() {
        if (mOpenSession == null) {
            mOpenSession = mNetworkService.getExecutorService().submit(new
                                          PriorityRunnable() {
                   @Override
                   public void run() {
                       try {
                           if (!openSession()) {
                               // A false result is turned into an exception so that the future
                               // fails. get then throws ExecutionException instead of yielding the
                               // fixed true value.
                               throw new IllegalStateException("Session not restored.");
                           }
                       } catch (final Exception e) {
                           // run cannot throw checked exceptions, so any failure is wrapped here.
                           // It reaches open as the cause of an ExecutionException.
                           throw new RuntimeException(e);
                       }
                   }

                   @Override
                   public int getPriority() {
                       return 0;
                   }
           }, true);
        }

        try {
            return mOpenSession.get();
        } catch (final InterruptedException|ExecutionException e) {
            return false;
        } finally {
            mOpenSession = null;
        }
    }

    private boolean openSession() throws Exception {
        final AccountWrapper account = AccountUtils.getAccount(AppContext.getContext());
        // No saved account means nothing to log in with. The exception fails the task, and open
        // returns false.
        if (account == null) {
            throw new IllegalStateException("No account to restore session.");
        }

        // First need to reload metadata of current account.
        if (mMetadataInteractor != null) {
            mMetadataInteractor.loadMetadata(null);
        }

        if (account.isSocial()) {
            return loginBySocial(account);
        } else {
            return loginByEmailPhone(account);
        }
    }

    private boolean loginByEmailPhone(final AccountWrapper wrapper) throws Exception {
        final String login = wrapper.getName();
        final String password = wrapper.getPassword();
        // Missing credentials return false without any network call. The task turns this into a
        // failure, so open returns false.
        if (TextUtils.isEmpty(login) || TextUtils.isEmpty(password)) {
            L.w("Login or password empty, cant authorize.");
            return false;
        }

        final AuthLoginRequest request = new AuthLoginRequest(login, password);
        request.setService(mNetworkService.getRetrofitService(AuthApiService.class));

        // The response is not read here. True only means the request finished without throwing,
        // and a thrown error travels up so that open returns false.
        request.loadDataFromNetwork();
        return true;
    }

    private boolean loginBySocial(final AccountWrapper wrapper) throws Exception {
        final SocialNetworkType netType = wrapper.getSocialNetworkType();
        // For social accounts, the stored password field holds the network token.
        final String token = wrapper.getPassword();
        if (netType == null || TextUtils.isEmpty(token)) {
            L.w("NetworkType or token empty, cant authorize.");
            return false;
        }
        final AuthLoginSocialRequest request = new AuthLoginSocialRequest(netType, token);
        request.setService(mNetworkService.getRetrofitService(AuthApiService.class));

        request.loadDataFromNetwork();
        return true;
    }

}
