/*
 * Holds no members, and its private constructor keeps it from being instantiated.
 */
package app.transport;

public final class EventUtils {

  private EventUtils() {}
}
