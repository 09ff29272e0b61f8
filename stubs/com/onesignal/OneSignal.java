// Stand-in for the OneSignal push SDK: no subscription exists until a test sets its id.
package com.onesignal;

public final class OneSignal {
    private static final User USER = new User();

    private OneSignal() {
    }

    public static User getUser() {
        return USER;
    }

    public static final class User {
        private final PushSubscription pushSubscription = new PushSubscription();

        public PushSubscription getPushSubscription() {
            return pushSubscription;
        }
    }

    public static final class PushSubscription {
        /** The push service's id for this device; empty while there is no subscription. */
        public String id = "";

        public String getId() {
            return id;
        }
    }
}
