package runtime;

/**
 * Common marker of the function types in util.functions.
 */
public interface FunctionBase {
}
