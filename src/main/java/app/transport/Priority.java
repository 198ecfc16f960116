package app.transport;

/** Priority for events. */
public enum Priority {
  /**
   * Declaration order fixes ordinal and compareTo, so reordering the values changes both.
   */
  DEFAULT,

  VERY_LOW,

  HIGHEST,
}
