/*
 * Function type that takes two objects and returns an object.
 */
package util.functions;

import runtime.FunctionBase;

public interface BinaryFunction extends FunctionBase {
    Object invoke(Object first, Object second);
}
