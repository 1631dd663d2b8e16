/*
 * Function type that takes four objects through execute and returns an object.
 */
package util.functions;

import runtime.FunctionBase;

public interface QuaternaryFunction extends FunctionBase {
    Object execute(Object first, Object second, Object third, Object fourth);
}
