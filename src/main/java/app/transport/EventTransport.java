package app.transport;

/** Interface for sending events. */
public interface EventTransport<T> {

  /** Sends the given event. */
  void send(Event<T> event);

  /**
   * Sends the given event and reports failures to the listener.
   *
   * @param event - Specific event to transport
   * @param listener - Should handle transportation failure cause
   */
  void sendWithErrorHandler(Event<T> event, FailureListener listener);
}
