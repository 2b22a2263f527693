/*
 * Plain stand-in for the SMS verification service's SDK, which can't be had here. It makes a random
 * code for a phone and "sends" it by writing it to the log; a submitted code is checked against the
 * one sent to that phone. Results as the app reads them: -1 for success, 0 with a Throwable whose
 * message is the service's JSON error ({"status":520}: wrong code).
 */
package cn.smssdk;

import android.util.Log;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class SMSSDK {
    public static final int EVENT_GET_VERIFICATION_CODE = 2;
    public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;

    private static final List<EventHandler> eventHandlers = new CopyOnWriteArrayList<>();
    private static final Map<String, String> sentCodes = new HashMap<>();
    private static final SecureRandom random = new SecureRandom();

    public static void registerEventHandler(EventHandler handler) {
        eventHandlers.add(handler);
    }

    public static void unregisterEventHandler(EventHandler handler) {
        eventHandlers.remove(handler);
    }

    public static void getVerificationCode(String country, String phone) {
        String code = String.format("%04d", random.nextInt(10000));
        sentCodes.put(country + " " + phone, code);
        Log.i("SMSSDK", "verification code for +" + country + " " + phone + ": " + code);
        afterEvent(EVENT_GET_VERIFICATION_CODE, -1, true);
    }

    public static void submitVerificationCode(String country, String phone, String code) {
        if (code.equals(sentCodes.get(country + " " + phone))) {
            sentCodes.remove(country + " " + phone);
            HashMap<String, Object> data = new HashMap<>();
            data.put("country", country);
            data.put("phone", phone);
            afterEvent(EVENT_SUBMIT_VERIFICATION_CODE, -1, data);
        } else {
            afterEvent(EVENT_SUBMIT_VERIFICATION_CODE, 0, new Throwable("{\"status\":520}"));
        }
    }

    private static void afterEvent(int event, int result, Object data) {
        for (EventHandler handler : eventHandlers) {
            handler.afterEvent(event, result, data);
        }
    }
}
