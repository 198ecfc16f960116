package app.transport;

import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;

/**
 * Representation of an event, sent for transportation.
 *
 * <p>The event payload is what should be sent through the transport.
 */
@AutoValue
public abstract class Event<T> {

  /**
   * Creates a new instance of specific event, based on the numeric code
   *
   * @param code The event numeric code.
   * @param payload The actual event data.
   * @param <T> The event payload type.
   */
  public static <T> Event<T> createWithCode(int code, T payload) {
    // Every factory returns an ImmutableEvent, whose constructor throws NullPointerException for a
    // null payload. The int code is boxed, so events made with a code always report one.
    return new ImmutableEvent<>(code, payload, Priority.DEFAULT);
  }

  /**
   * Creates a new instance of specific event, without an associated code.
   *
   * @param payload The actual event data.
   * @param <T> The event payload type.
   */
  public static <T> Event<T> createWithPayload(T payload) {
    // A null code is how the factories without a code mark it absent; getCode then returns null.
    return new ImmutableEvent<>(null, payload, Priority.DEFAULT);
  }

  /**
   * Creates a new {@code Event} instance, with a very low priority.
   *
   * @param code The event numeric code.
   * @param payload The actual event data.
   * @param <T> The event payload type.
   */
  public static <T> Event<T> createVeryLowWithCode(int code, T payload) {
    // Same as createWithCode except for the VERY_LOW priority.
    return new ImmutableEvent<>(code, payload, Priority.VERY_LOW);
  }

  /**
   * Creates a new {@code Event} instance, with a very low priority, without an associated code.
   *
   * @param payload The actual event data.
   * @param <T> The event payload type.
   */
  public static <T> Event<T> createVeryLow(T payload) {
    return new ImmutableEvent<>(null, payload, Priority.VERY_LOW);
  }

  /**
   * Creates a new {@code Event} instance, with the highest priority.
   *
   * @param code The event numeric code.
   * @param payload The actual event data.
   * @param <T> The event payload type.
   */
  public static <T> Event<T> createHighestWithCode(int code, T payload) {
    // The six factories cover each priority both with and without a code.
    return new ImmutableEvent<>(code, payload, Priority.HIGHEST);
  }

  /**
   * Creates a new {@code Event} instance, with the highest priority, without an associated code.
   *
   * @param payload The actual event data.
   * @param <T> The event payload type.
   */
  public static <T> Event<T> createHighest(T payload) {
    return new ImmutableEvent<>(null, payload, Priority.HIGHEST);
  }

  /** The event code; may be absent. */
  @Nullable
  public abstract Integer getCode();

  /** The event payload. */
  public abstract T getPayload();

  /** The event priority. */
  public abstract Priority getPriority();
}
