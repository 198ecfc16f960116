/*
 * BaseEvent that dispatchControlError fills with a control's ID and error text.
 */
package app.event;

public class ControlErrorEvent extends BaseEvent {
}
