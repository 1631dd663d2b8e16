/*
 * Callback pair implemented to react to foreground and background switches.
 */
package appevents;

/**
 * Told when the app comes to the foreground or goes to the background.
 */
public interface AppStateListener {
    void onForeground();

    void onBackground();
}
