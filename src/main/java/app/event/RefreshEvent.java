package app.event;

/**
 * Sent without data to the renderer's bindStyle by dispatchRefresh, then posted on the bus: the
 * guide has ended.
 */
public class RefreshEvent extends BaseEvent {
}
