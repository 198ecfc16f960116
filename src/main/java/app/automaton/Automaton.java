/*
 * Holds the settings of one automaton: its id, name, type and initial state, plus flags and
 * strings that steer how its widget is shown, locked, restored and reloaded. Every field starts
 * from a default in its initializer, so a new instance is usable before any setter runs. Callers
 * such as the controller and the logger read it only through the getters. The one getter that
 * derives a value is the message-text-in-restore flag, which falls back to the plain message-text
 * flag.
 */
package app.automaton;

import java.io.Serializable;

public class Automaton implements Serializable
{
	/**
	 * Public default for widgetAction, also used as that field's initial value.
	 */
	public static final String DEFAULT_WIDGET_ACTION = "optional";
	private String id;
	private String initialState;
	private String name;
	private String type;
	private String widgetAction = DEFAULT_WIDGET_ACTION;
	/**
	 * The Boolean wrappers start at false or true rather than null, so their getters return a
	 * value unless a setter is passed null.
	 */
	private Boolean displayRestore = false;
	private Boolean customerAction = false;
	private Boolean showMsgText = false;
	/**
	 * Left null on purpose: null means "inherit showMsgText" and is resolved in
	 * getShowMsgTextInRestore.
	 */
	private Boolean showMsgTextInRestore = null;
	private String widgetType = "form";
	private String widgetView = "inline";
	private Boolean lockView = true;
	private Boolean isReloading = false;
	/**
	 * Primitive flag, so it defaults to false; historicLockView below is explicitly true.
	 */
	private boolean historicHidden;
	private boolean historicLockView = true;
	/**
	 * Set by the chat's message dispatcher: whether the widget's message stays pinned, and the
	 * widget's value with the default it is reset to.
	 */
	private boolean pinned;
	private String value;
	private String defaultValue;

	/**
	 * Leaves every field at its declared default; the values are filled in later through the
	 * setters.
	 */
	public Automaton() {
	}

	public String getType()
	{
		return type;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	public String getWidgetAction()
	{
		return widgetAction;
	}

	public void setWidgetAction(String widgetAction)
	{
		this.widgetAction = widgetAction;
	}

	public String getWidgetType()
	{
		return widgetType;
	}

	public void setWidgetType(String widgetType)
	{
		this.widgetType = widgetType;
	}

	public String getWidgetView()
	{
		return widgetView;
	}

	public void setWidgetView(String widgetView)
	{
		this.widgetView = widgetView;
	}

	public Boolean getCustomerAction() {
		return customerAction;
	}

	public Boolean getDisplayRestore() {
		return displayRestore;
	}

	public String getId() {
		return id;
	}

	public String getInitialState() {
		return initialState;
	}

	public Boolean getLockView() {
		return lockView;
	}

	public String getName() {
		return name;
	}

	public Boolean getIsReloading() {
		return isReloading;
	}

	public Boolean getShowMsgText() {
		return showMsgText;
	}

	/**
	 * Returns the explicit restore flag once it has been set, otherwise showMsgText. For example,
	 * with showMsgText true and the restore flag unset it returns true; after
	 * setShowMsgTextInRestore(false) it returns false. Passing null to the setter brings back the
	 * fallback.
	 */
	public Boolean getShowMsgTextInRestore() {
		return showMsgTextInRestore != null ? showMsgTextInRestore : showMsgText;
	}

	public boolean isHistoricHidden() {
		return historicHidden;
	}

	public boolean isHistoricLockView() {
		return historicLockView;
	}

	public void setCustomerAction(Boolean customerAction) {
		this.customerAction = customerAction;
	}

	public void setDisplayRestore(Boolean displayRestore) {
		this.displayRestore = displayRestore;
	}

	public void setHistoricHidden(boolean historicHidden) {
		this.historicHidden = historicHidden;
	}

	public void setHistoricLockView(boolean historicLockView) {
		this.historicLockView = historicLockView;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setInitialState(String state) {
		this.initialState = state;
	}

	public void setLockView(Boolean lockView) {
		this.lockView = lockView;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setIsReloading(Boolean isReloading) {
		this.isReloading = isReloading;
	}

	public void setShowMsgText(Boolean showMsgText) {
		this.showMsgText = showMsgText;
	}

	public void setShowMsgTextInRestore(Boolean showMsgText) {
		this.showMsgTextInRestore = showMsgText;
	}

	public void setPinned(boolean pinned) {
		this.pinned = pinned;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
