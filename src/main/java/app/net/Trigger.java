/*
 * Declares a trigger action, with or without an integer type.
 */
package app.net;

public interface Trigger {
    void trigger(int type);
    void trigger();
}
