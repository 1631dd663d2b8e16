package uiruntime;

/**
 * Marker for the scope argument of ElevenArgFunction.
 */
public interface RenderScope {
}
