package com.ixnotec.richengine.store.nodestore.controls;

/**
 * ShortInput: same keys as Input.
 */
public class ShortInputProps extends InputProps {
}
