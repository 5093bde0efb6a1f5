/*
 * Holds one row of a linear equation system, read as variable = constant + sum of coefficient
 * times variable, with coefficients stored in a LinkedVariables tied to this row and the given
 * SolverCache. The set methods build a relation between variables by writing constants and
 * coefficients, keeping the constant non-negative by flipping signs where needed. finishRow and
 * setPivotVariable then choose one term to move to the left side and rescale the row so that
 * variable's coefficient becomes 1. reset returns the row to an empty state so it can be filled
 * again.
 */
package news;

public class LinearRow {
    /**
     * Left-hand (pivot) variable of the row; null means no pivot and prints as 0.
     */
    EquationVariable variable;
    /**
     * Constant term on the right-hand side.
     */
    float constant;
    boolean hasConstant;
    final LinkedVariables variables;
    /**
     * Set once the row is fully determined, either by a fixed value or by having no terms left.
     */
    boolean finished;

    public LinearRow(SolverCache system) {
        this.variable = null;
        this.constant = 0.0F;
        this.hasConstant = false;
        this.finished = false;
        this.variables = new LinkedVariables(this, system);
    }

    void updateSystem() {
        this.variables.updateClientEquations(this);
    }

    boolean isUsable() {
        // A row is usable only with a pivot, and a restricted pivot also needs a constant of zero
        // or more.
        return this.variable != null && (this.variable.type == EquationVariable.Type.UNRESTRICTED || !(this.constant < 0.0F));
    }

    @Override
    public String toString() {
        return this.buildString();
    }

    /**
     * Builds text such as "x = 5.0 - a + 2.0 b" from pivot x, constant 5 and coefficients a:-1,
     * b:2; a coefficient of 1 omits the number, and a row with no constant and no terms ends in
     * "0.0".
     */
    String buildString() {
        String returnString = "";
        if (this.variable == null) {
            returnString += "" + "0";
        } else {
            returnString += "" + this.variable;
        }

        returnString += " = ";
        boolean addedVariable = false;
        if (this.constant != 0.0F) {
            returnString += this.constant;
            addedVariable = true;
        }
        int count = this.variables.count;

        // Slots up to count may be empty, so null variables are skipped.
        for (int i = 0; i < count; ++i) {
            EquationVariable v = this.variables.getVariable(i);
            if (v != null) {
                float amount = this.variables.getVariableValue(i);
                String name = v.toString();
                if (!addedVariable) {
                    // The first printed term gets no plus sign, only a leading minus when
                    // negative.
                    if (amount < 0.0F) {
                        returnString += "- ";
                        amount *= -1.0F;
                    }
                } else if (amount > 0.0F) {
                    returnString += " + ";
                } else {
                    returnString += " - ";
                    amount *= -1.0F;
                }

                if (amount == 1.0F) {
                    returnString += name;
                } else {
                    returnString += amount + " " + name;
                }

                addedVariable = true;
            }
        }

        if (!addedVariable) {
            returnString += "0.0";
        }

        return returnString;
    }

    public void reset() {
        this.variable = null;
        this.variables.clear();
        this.constant = 0.0F;
        this.finished = false;
    }

    boolean hasVariable(EquationVariable v) {
        return this.variables.containsKey(v);
    }

    /**
     * Fixes var to a known value: the row becomes var = value and is marked finished at once.
     */
    LinearRow initWithVariable(EquationVariable var, int value) {
        this.variable = var;
        var.computedValue = value;
        this.constant = (float)value;
        this.finished = true;
        return this;
    }

    /**
     * Both branches encode variable = constant while keeping the stored constant non-negative: -3
     * stores 3 with coefficient +1, giving 0 = 3 + v.
     */
    public LinearRow setVariableConstant(EquationVariable variable, int constant) {
        if (constant < 0) {
            this.constant = (float)(constant * -1);
            this.variables.put(variable, 1.0F);
        } else {
            this.constant = (float)constant;
            this.variables.put(variable, -1.0F);
        }

        return this;
    }

    /**
     * Encodes a = b + m; for m = -2 the flip stores 2 with a:+1, b:-1, i.e. 0 = 2 + a - b. With m
     * zero the constant is left as it was.
     */
    public LinearRow setEquality(EquationVariable a, EquationVariable b, int m) {
        boolean flip = false;
        if (m != 0) {
            if (m < 0) {
                m *= -1;
                flip = true;
            }

            this.constant = (float)m;
        }

        if (!flip) {
            this.variables.put(a, -1.0F);
            this.variables.put(b, 1.0F);
        } else {
            this.variables.put(a, 1.0F);
            this.variables.put(b, -1.0F);
        }

        return this;
    }

    LinearRow addVariable(EquationVariable v, int m) {
        this.variables.put(v, (float)m);
        return this;
    }

    /**
     * Encodes target = one + two + c, flipping all three signs when c is negative so the stored
     * constant stays non-negative.
     */
    public LinearRow setSumEquation(EquationVariable target, EquationVariable one, EquationVariable two, int c) {
        boolean flip = false;
        if (c != 0) {
            if (c < 0) {
                c *= -1;
                flip = true;
            }

            this.constant = (float)c;
        }

        if (!flip) {
            this.variables.put(target, -1.0F);
            this.variables.put(one, 1.0F);
            this.variables.put(two, 1.0F);
        } else {
            this.variables.put(target, 1.0F);
            this.variables.put(one, -1.0F);
            this.variables.put(two, -1.0F);
        }

        return this;
    }

    /**
     * Encodes target = one - two + c, with the same sign flip as the sum form for a negative c.
     */
    public LinearRow setDifferenceEquation(EquationVariable target, EquationVariable one, EquationVariable two, int c) {
        boolean flip = false;
        if (c != 0) {
            if (c < 0) {
                c *= -1;
                flip = true;
            }

            this.constant = (float)c;
        }

        if (!flip) {
            this.variables.put(target, -1.0F);
            this.variables.put(one, 1.0F);
            this.variables.put(two, -1.0F);
        } else {
            this.variables.put(target, 1.0F);
            this.variables.put(one, -1.0F);
            this.variables.put(two, 1.0F);
        }

        return this;
    }

    public LinearRow setDoubleDependency(float percent1, float p1a, float percent2, EquationVariable a, int ca, EquationVariable b, int cb, EquationVariable c, int cc, EquationVariable d, int cd) {
        // The ratio used is percent1 / percent2, since p1a cancels out; with p1a zero or equal
        // percents the weight falls back to 1. For example 0.5 and 0.25 give a weight of 2 on d
        // and -2 on c.
        if (p1a != 0.0F && percent1 != percent2) {
            float value1 = percent1 / p1a;
            float value2 = percent2 / p1a;
            float value = value1 / value2;
            this.constant = -ca - cb + cc * value + cd * value;
            this.variables.put(a, 1.0F);
            this.variables.put(b, -1.0F);
            this.variables.put(d, value);
            this.variables.put(c, -value);
        } else {
            this.constant = -ca - cb + cc + cd;
            this.variables.put(a, 1.0F);
            this.variables.put(b, -1.0F);
            this.variables.put(d, 1.0F);
            this.variables.put(c, -1.0F);
        }

        return this;
    }

    /**
     * With percent 0.25 the general case stores center 0.75, x1 -0.75, x -0.25, x2 0.25. Percent
     * at or below 0 ties center to x1 plus cn1, and at or above 1 relates only x and x2.
     */
    LinearRow setCenteredEquation(EquationVariable centerPoint, EquationVariable x1, int cn1, float percent, EquationVariable x, EquationVariable x2, int cn2) {
        if (x1 == x) {
            this.variables.put(centerPoint, 1.0F);
            this.variables.put(x2, 1.0F);
            this.variables.put(x1, -2.0F);
        } else if (percent == 0.5F) {
            this.variables.put(centerPoint, 1.0F);
            this.variables.put(x1, -1.0F);
            this.variables.put(x, -1.0F);
            this.variables.put(x2, 1.0F);
            // The constant is written only when a margin is positive; otherwise any earlier
            // constant stays.
            if (cn1 > 0 || cn2 > 0) {
                this.constant = -cn1 + cn2;
            }
        } else if (percent <= 0.0F) {
            this.variables.put(centerPoint, -1.0F);
            this.variables.put(x1, 1.0F);
            this.constant = (float)cn1;
        } else if (percent >= 1.0F) {
            this.variables.put(x, -1.0F);
            this.variables.put(x2, 1.0F);
            this.constant = (float)cn2;
        } else {
            this.variables.put(centerPoint, (1.0F - percent) * 1.0F);
            this.variables.put(x1, (1.0F - percent) * -1.0F);
            this.variables.put(x, -1.0F * percent);
            this.variables.put(x2, 1.0F * percent);
            if (cn1 > 0 || cn2 > 0) {
                this.constant = -cn1 * (1.0F - percent) + cn2 * percent;
            }
        }

        return this;
    }

    /**
     * Encodes first = second with coefficients +1 and -1.
     */
    public LinearRow setEqualsPair(EquationVariable first, EquationVariable second) {
        this.variables.put(first, 1.0F);
        this.variables.put(second, -1.0F);
        return this;
    }

    /**
     * Encodes a = (1 - ratio) b + ratio c; with ratio 0.25 that is a = 0.75 b + 0.25 c.
     */
    LinearRow setRatioEquation(EquationVariable a, EquationVariable b, EquationVariable c, float ratio) {
        this.variables.put(a, -1.0F);
        this.variables.put(b, 1.0F - ratio);
        this.variables.put(c, ratio);
        return this;
    }

    /**
     * Encodes a = b + ratio (c - d).
     */
    public LinearRow setTwoVariableRatio(EquationVariable a, EquationVariable b, EquationVariable c, EquationVariable d, float ratio) {
        this.variables.put(a, -1.0F);
        this.variables.put(b, 1.0F);
        this.variables.put(c, ratio);
        this.variables.put(d, -ratio);
        return this;
    }

    boolean mergeWith(LinearRow row) {
        // The merge is delegated to the coefficient store; this always reports true.
        this.variables.updateFromRow(this, row);
        return true;
    }

    void ensurePositiveConstant() {
        // The constant and every coefficient change sign together through invert.
        if (this.constant < 0.0F) {
            this.constant *= -1.0F;
            this.variables.invert();
        }

    }

    /**
     * Moves a chosen candidate to the pivot; a row left with no terms is marked finished.
     */
    void finishRow() {
        EquationVariable toRemove = this.variables.pickPivotCandidate();
        if (toRemove != null) {
            this.setPivotVariable(toRemove);
        }

        if (this.variables.count == 0) {
            this.finished = true;
        }

    }

    void setPivotVariable(EquationVariable toRemove) {
        // A current pivot is first put back on the right side with coefficient -1 so it is not
        // lost.
        if (this.variable != null) {
            this.variables.put(this.variable, -1.0F);
            this.variable = null;
        }

        // Dividing by minus the removed coefficient solves for it: constant 6 with y:-2 gives
        // amount 2, so the row becomes y = 3 + the other terms halved.
        float amount = this.variables.remove(toRemove) * -1.0F;
        this.variable = toRemove;
        if (amount != 1.0F) {
            this.constant /= amount;
            this.variables.divideByAmount(amount);
        }

    }
}
