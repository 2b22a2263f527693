/*
 * Holds the app's custom permission name as a string constant.
 */
package ellalix.mjn.tianshengshop;

public final class Manifest {

    public static final class permission {
        public static final String JPUSH_MESSAGE = "ellalix.mjn.tianshengshop.permission.JPUSH_MESSAGE";
    }
}
