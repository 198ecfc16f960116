/*
 * Value implementation of Event, built by the Event factory methods. It holds an optional code, a
 * required payload and a required priority, with value-based equality and hashing.
 */
package app.transport;

import androidx.annotation.Nullable;

import java.util.Objects;

/** Immutable {@link Event} implementation. */
final class ImmutableEvent<T> extends Event<T> {
  private final Integer code;
  private final T payload;
  private final Priority priority;

  ImmutableEvent(@Nullable Integer code, T payload, Priority priority) {
    this.code = code;
    // A null payload or priority fails here, so equals and hashCode can use them without checks.
    // Only code may be null.
    this.payload = Objects.requireNonNull(payload, "Null payload");
    this.priority = Objects.requireNonNull(priority, "Null priority");
  }

  /** The event code; may be absent. */
  @Nullable
  @Override
  public Integer getCode() {
    return code;
  }

  /** The event payload. */
  @Override
  public T getPayload() {
    return payload;
  }

  /** The event priority. */
  @Override
  public Priority getPriority() {
    return priority;
  }

  @Override
  public String toString() {
    return "Event{code=" + code + ", payload=" + payload + ", priority=" + priority + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Compares through the Event getters, so any Event subclass with equal values counts as equal.
    if (o instanceof Event) {
      Event<?> that = (Event<?>) o;
      return (this.code == null ? that.getCode() == null : this.code.equals(that.getCode()))
          && this.payload.equals(that.getPayload())
          && this.priority.equals(that.getPriority());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    // Each field is mixed in by multiply-then-XOR, and an absent code adds 0.
    h$ ^= (code == null) ? 0 : code.hashCode();
    h$ *= 1000003;
    h$ ^= payload.hashCode();
    h$ *= 1000003;
    h$ ^= priority.hashCode();
    return h$;
  }
}
