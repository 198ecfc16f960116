/*
 * SelectionControl subclass that declares no members of its own.
 */
package com.ixnotec.richengine.store.nodestore.controls;

public class FormControl extends SelectionControl
{
}
