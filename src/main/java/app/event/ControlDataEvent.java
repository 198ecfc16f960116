/*
 * A ControlData with nothing added, posted on the event bus by postEvent.
 */
package app.event;

public class ControlDataEvent extends ControlData {
}
