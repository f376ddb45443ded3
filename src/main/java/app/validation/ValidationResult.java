/*
 * Carries one validation outcome: res marks accepted input, needUndo asks the caller to revert the
 * edit, and replacement holds an optional substitute text. All three start as false, false and
 * null, and validators fill them in directly. equals, hashCode and toString cover exactly these
 * three fields, which gives value semantics.
 */
package app.validation;

import app.common.Guards;

public final class ValidationResult {
    public String replacement;
    public boolean res = false;
    public boolean needUndo = false;

    public ValidationResult() {
        this.replacement = null;
    }

    /**
     * The fields are compared in the order res, needUndo, replacement, and the first mismatch
     * returns false.
     */
    @Override
    public final boolean equals(Object obj) {
        boolean resEqual;
        boolean needUndoEqual;
        boolean replacementEqual;
        if (this == obj) {
            return true;
        }
        if (obj instanceof ValidationResult) {
            if (this.res != ((ValidationResult) obj).res) {
                resEqual = false;
            } else {
                resEqual = true;
            }
        } else {
            return false;
        }
        if (resEqual && this.needUndo == ((ValidationResult) obj).needUndo) {
            needUndoEqual = true;
        } else {
            needUndoEqual = false;
        }
        if (needUndoEqual) {
            // Replacement texts are compared through Guards.areEqual instead of String.equals
            // directly.
            if (Guards.areEqual(this.replacement, ((ValidationResult) obj).replacement)) {
                replacementEqual = true;
            } else {
                replacementEqual = false;
            }
            if (replacementEqual) {
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * The booleans hash to 1231 and 1237, and each step multiplies by 31. For example, res true,
     * needUndo false and a null replacement give (1231*31 + 1237)*31 + 0 = 1221338.
     */
    @Override
    public final int hashCode() {
        int resHash;
        int needUndoHash;
        int replacementHash = 0;
        if (this.res) {
            resHash = 1231;
        } else {
            resHash = 1237;
        }
        int partial = resHash * 31;
        if (this.needUndo) {
            needUndoHash = 1231;
        } else {
            needUndoHash = 1237;
        }
        int result = (partial + needUndoHash) * 31;
        String replacement = this.replacement;
        if (replacement != null) {
            replacementHash = replacement.hashCode();
        }
        return result + replacementHash;
    }

    @Override
    public final String toString() {
        boolean res = this.res;
        boolean needUndo = this.needUndo;
        String replacement = this.replacement;
        return "ValidationResult(res=" + res + ", needUndo=" + needUndo + ", replacement=" + replacement + ")";
    }
}
