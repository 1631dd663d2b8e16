/*
 * Function type that takes three objects and returns an object.
 */
package util.functions;

import runtime.FunctionBase;

public interface TernaryFunction extends FunctionBase {
    Object invoke(Object first, Object second, Object third);
}
