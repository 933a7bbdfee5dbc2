package com.prirovel.mobile.verification;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import verifyserver.VerifyServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The verification SDK alone, against the verification service replacement. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AutoVoiceVerificationTest {
    private VerifyServer service;
    private final List<String> events = new ArrayList<>();
    private final List<VerificationError> errors = new ArrayList<>();

    private final VerificationListener listener = new VerificationListener() {
        @Override
        public void onSuccess() {
            events.add("success");
        }

        @Override
        public void onStageSuccess(int stageCode) {
            events.add("done " + stageCode);
        }

        @Override
        public void onStageFailure(int stageCode, VerificationError verificationError) {
            events.add("failed " + stageCode);
            errors.add(verificationError);
        }

        @Override
        public void onStageStart(int stageCode) {
            events.add("start " + stageCode);
        }
    };

    @Before
    public void setUp() throws Exception {
        service = new VerifyServer(0);
        System.setProperty("verification.baseUrl", service.url());
        // the system creates the manifest's providers at start; Robolectric leaves that to the test
        Robolectric.setupContentProvider(ContextBase.Provider.class);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG);
    }

    @After
    public void tearDown() {
        service.close();
        System.clearProperty("verification.baseUrl");
    }

    private static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    private Verification start(String phone) throws Exception {
        String jwt = VerifyServer.issueJwt(VerifyServer.DEFAULT_CUSTOMER, VerifyServer.DEFAULT_SECRET, 600);
        Verification verification = new AutoVoiceVerification(new JsonWebToken(jwt), listener, phone);
        verification.startAsync();
        return verification;
    }

    /** The phone network stand-in: the service's call rings on the device. */
    private static void ring(String number) {
        TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING, number);
    }

    @Test
    public void callFromServiceVerifiesPhone() throws Exception {
        start("+44 20 7946 0018");
        waitFor("listening for the call", () -> events.contains("start 2"));
        VerifyServer.Record record = service.lastRecord();
        assertEquals("442079460018", record.phoneNumber);
        ring("+1 202 555 0199");  // someone else calling meanwhile is left alone
        ring(record.callerNumber());
        waitFor("verified", () -> events.contains("success") || !errors.isEmpty());
        assertEquals("[start 1, done 1, start 2, done 2, success]", events.toString());
        assertEquals(VerifyServer.State.VERIFIED, record.state);
    }

    @Test
    public void wrongCodeFailsFinalize() throws Exception {
        start("+44 20 7946 0018");
        waitFor("listening for the call", () -> events.contains("start 2"));
        VerifyServer.Record record = service.lastRecord();
        String wrong = record.code.equals("0000") ? "1111" : "0000";
        ring("+" + record.callerPrefix + wrong);
        waitFor("failure", () -> !errors.isEmpty());
        assertEquals("failed 2", events.get(events.size() - 1));
        assertEquals(VerificationError.ErrorType.InvalidVerificationCode, errors.get(0).getErrorType());
        assertEquals(400, errors.get(0).getHttpStatusCode());
        assertEquals(VerifyServer.State.FAILED, record.state);
    }

    @Test
    public void numberOverParamLimitIsRejectedAtInitiate() throws Exception {
        StringBuilder tooLong = new StringBuilder();
        while (tooLong.length() <= ParamLimits.getMaxLength("phone_number")) tooLong.append('7');
        start(tooLong.toString());
        waitFor("failure", () -> !errors.isEmpty());
        assertEquals("failed 1", events.get(events.size() - 1));
        assertEquals(VerificationError.ErrorType.InvalidRequiredParameter, errors.get(0).getErrorType());
    }

    @Test
    public void missingPermissionsFailBeforeAnyStage() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_CALL_LOG);
        start("+44 20 7946 0018");
        waitFor("failure", () -> !errors.isEmpty());
        assertEquals(errors.toString(), "[failed -1]", events.toString());
        assertEquals(VerificationError.ErrorType.MissingVerificationRequirements, errors.get(0).getErrorType());
    }

    @Test
    public void tokenOfUnknownCustomerIsRejected() throws Exception {
        String jwt = VerifyServer.issueJwt("stranger", "other-secret", 600);
        new AutoVoiceVerification(new JsonWebToken(jwt), listener, "+44 20 7946 0018").startAsync();
        waitFor("failure", () -> !errors.isEmpty());
        assertEquals(errors.get(0).toString(), VerificationError.ErrorType.JWTInvalidISS, errors.get(0).getErrorType());
    }
}
