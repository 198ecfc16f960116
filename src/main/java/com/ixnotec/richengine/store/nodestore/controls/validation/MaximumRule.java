package com.ixnotec.richengine.store.nodestore.controls.validation;

/**
 * The "maxlength" rule of a guide's validation object.
 */
public class MaximumRule extends LengthRule {
}
