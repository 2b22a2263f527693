/*
 * Part of the plain stand-in for the SMS verification service (see SMSSDK): told of each event.
 */
package cn.smssdk;

public class EventHandler {
    public void afterEvent(int event, int result, Object data) {
    }
}
