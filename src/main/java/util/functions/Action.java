/*
 * Marker subtype of FunctionBase that declares no methods of its own.
 */
package util.functions;

import runtime.FunctionBase;

public interface Action extends FunctionBase {
}
