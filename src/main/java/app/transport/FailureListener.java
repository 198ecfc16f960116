package app.transport;

import androidx.annotation.Nullable;

/** Listener interface used for error handling */
public interface FailureListener {

  /**
   * The exception may be null, so handlers must cope with a failure that has no cause.
   */
  void onFailure(@Nullable Exception ex);
}
