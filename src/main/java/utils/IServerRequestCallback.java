/*
 * Called on the main thread, because AsyncRequestToServer posts it there.
 */
package utils;

/**
 * Receives the text a server answered to an AsyncRequestToServer, or an empty text on failure.
 */
public interface IServerRequestCallback {
    void onServerCallback(String result);
}
