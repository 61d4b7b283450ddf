/*
 * Callback with one no-argument method that signals a finished operation.
 */
package app.ads;

public interface AdsCallback {
    public void onComplete();
}
