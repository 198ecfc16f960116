package com.att.firstnet.firstnetassist.activity;

/**
 * Tablet entry of customer support; the screen adapts to the tablet itself (see
 * CustomerSupportActivity).
 */
public class CustomerSupportActivityTab extends CustomerSupportActivity {
}
