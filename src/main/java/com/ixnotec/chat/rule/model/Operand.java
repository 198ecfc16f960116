/*
 * Empty base type that lets a clause hold event and string operands alike.
 */
package com.ixnotec.chat.rule.model;

public class Operand {
}
