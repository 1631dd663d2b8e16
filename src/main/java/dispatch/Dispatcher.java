/*
 * Holds a single int id, fixed at construction.
 */
package dispatch;

/**
 * A dispatcher, told apart by its number.
 */
public class Dispatcher {
    private final int id;

    public Dispatcher(int id) {
        this.id = id;
    }
}
