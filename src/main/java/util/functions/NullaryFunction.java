/*
 * The callback shape that TaskScheduling.schedule runs on a queue thread.
 */
package util.functions;

import runtime.FunctionBase;

public interface NullaryFunction extends FunctionBase {
    /**
     * No-argument function; the result is an untyped Object.
     */
    Object invoke();
}
