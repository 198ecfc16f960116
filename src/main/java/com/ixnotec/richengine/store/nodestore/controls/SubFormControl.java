package com.ixnotec.richengine.store.nodestore.controls;

/**
 * Declares no members; it behaves exactly as FormControl.
 */
public class SubFormControl extends FormControl
{

}
