package appstate;

/**
 * Base of the classes that follow the app's state.
 */
public abstract class AppStateMonitor {
}
