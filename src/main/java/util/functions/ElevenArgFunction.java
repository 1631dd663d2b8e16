/*
 * Function type with eleven parameters: integers third, fourth and last, a boolean ninth, a
 * RenderScope tenth and objects elsewhere.
 */
package util.functions;

import runtime.FunctionBase;
import uiruntime.RenderScope;

public interface ElevenArgFunction extends FunctionBase {
    Object apply(Object first, Object second, Integer third, Integer fourth, Object fifth, Object sixth, Object seventh, Object eighth, Boolean ninth, RenderScope scope, Integer last);
}
