package app.event;

/**
 * Sent without data to the renderer's onRefresh by dispatchRefresh.
 */
public class RefreshEvent extends BaseEvent {
}
