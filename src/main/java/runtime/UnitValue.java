/*
 * A single shared object that Connection's queued tasks return when they finish.
 */
package runtime;

/**
 * The single "no value" result of a task.
 */
public final class UnitValue {
    public static final UnitValue INSTANCE = new UnitValue();

    private UnitValue() {
    }
}
