/*
 * A FieldControl subtype that adds no members of its own.
 */
package com.ixnotec.richengine.store.nodestore.controls;

public class EmptyControl extends FieldControl {
}
