package app.transport;

/** Interface for event payload transformation. */
public interface Transformer<T, U> {

  /** Transforms the event payload. */
  U apply(T payload);
}
