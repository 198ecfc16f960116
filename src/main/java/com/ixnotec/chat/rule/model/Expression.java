/*
 * Pairs a Condition tree with a Clause. The Clause holds a single operand, a list of operands, or
 * both, through nested static types.
 */
package com.ixnotec.chat.rule.model;

import java.util.ArrayList;
import java.util.List;

public class Expression {


    public Condition getCondition() {
        return condition;
    }

    public Clause getClause() {
        return clause;
    }

    public void setCondition(Condition condition) {
        this.condition = condition;
    }

    public void setClause(Clause clause) {
        this.clause = clause;
    }

    protected Condition condition;
    protected Clause clause;

    public static class Clause {
        protected Operand operand;
        protected OperandList operands;

        public Operand getOperand() {
            return operand;
        }

        public OperandList getOperands() {
            return operands;
        }

        public void setOperand(Operand operand) {
            this.operand = operand;
        }

        public void setOperands(OperandList operands) {
            this.operands = operands;
        }

        public static class OperandList {
            public List<Operand> getItems() {
                // Creates the list on first access so callers never get null; items added to the
                // returned list stay in this OperandList.
                if (items == null) items = new ArrayList<Operand>();
                return items;
            }

            protected List<Operand> items;
        }
    }
}
