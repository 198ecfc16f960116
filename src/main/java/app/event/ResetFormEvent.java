/*
 * BaseEvent sent by dispatchResetForm to bindState, with control ID "resetForm".
 */
package app.event;

public class ResetFormEvent extends BaseEvent{
}
