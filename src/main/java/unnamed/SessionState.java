/*
 * Holds a request and the shared index of the selected item, -1 meaning none.
 */
package unnamed;

/**
 * 当前请求与页面上选中的项
 */
public final class SessionState {
    public RequestData currentRequest;
    public static int selectedIndex = -1;
}
