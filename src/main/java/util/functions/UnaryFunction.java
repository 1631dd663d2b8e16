/*
 * Function type that takes one object and returns an object.
 */
package util.functions;

import runtime.FunctionBase;

public interface UnaryFunction extends FunctionBase {
    Object invoke(Object value);
}
