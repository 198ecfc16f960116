package com.ixnotec.richengine.store.nodestore.controls;

/**
 * Declares no members; it behaves exactly as SubFormControl.
 */
public class ExtendedFormControl extends SubFormControl
{
}
