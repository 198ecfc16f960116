package app.transport;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Objects;

/** Representation of an encoding, identified by its name. */
public final class Encoding {

  /**
   * Identity is the name alone: instances with the same name are equal and hash alike.
   */
  private final String name;

  /**
   * A null name throws NullPointerException here, and of() is the only way to construct.
   */
  private Encoding(@NonNull String name) {
    this.name = Objects.requireNonNull(name, "name is null");
  }

  /**
   * Create encoding from the String name representation.
   *
   * @param name encoding name.
   * @return new {@link Encoding}.
   */
  public static Encoding of(@NonNull String name) {
    return new Encoding(name);
  }

  /** Return encoding name. */
  public String getName() {
    return name;
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (!(o instanceof Encoding)) {
      return false;
    }
    Encoding encoding = (Encoding) o;
    return this.name.equals(encoding.name);
  }

  @Override
  public int hashCode() {
    // The hash is (1 * 1000003) ^ name.hashCode(), consistent with equals on name.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= name.hashCode();
    return h$;
  }

  @NonNull
  @Override
  public String toString() {
    return "Encoding{" + "name=\"" + name + "\"" + "}";
  }
}
