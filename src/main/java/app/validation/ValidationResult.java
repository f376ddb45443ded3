package app.validation;

import app.common.Guards;

/**
 * equals and hashCode both use res, needUndo and replacement, so results match only when all three
 * agree; replacement may be null.
 */
public final class ValidationResult {
    public String replacement;
    public boolean res = false;
    public boolean needUndo = false;

    public ValidationResult() {
        this.replacement = null;
    }

    @Override
    public final boolean equals(Object obj) {
        boolean a;
        boolean a2;
        boolean a3;
        if (this == obj) {
            return true;
        }
        if (obj instanceof ValidationResult) {
            if (this.res != ((ValidationResult) obj).res) {
                a = false;
            } else {
                a = true;
            }
        } else {
            return false;
        }
        if (a && this.needUndo == ((ValidationResult) obj).needUndo) {
            a2 = true;
        } else {
            a2 = false;
        }
        if (a2) {
            if (Guards.areEqual(this.replacement, ((ValidationResult) obj).replacement)) {
                a3 = true;
            } else {
                a3 = false;
            }
            if (a3) {
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Same constants as Boolean.hashCode: 1231 for true, 1237 for false. E.g. res=true,
     * needUndo=false, replacement=null gives (1231*31+1237)*31 = 1221338.
     */
    @Override
    public final int hashCode() {
        int hashCode;
        int i;
        int i2 = 0;
        if (this.res) {
            hashCode = 1231;
        } else {
            hashCode = 1237;
        }
        int i3 = hashCode * 31;
        if (this.needUndo) {
            i = 1231;
        } else {
            i = 1237;
        }
        int hashCode2 = (i3 + i) * 31;
        String str = this.replacement;
        if (str != null) {
            i2 = str.hashCode();
        }
        return hashCode2 + i2;
    }

    @Override
    public final String toString() {
        boolean z = this.res;
        boolean z2 = this.needUndo;
        String str = this.replacement;
        return "ValidationResult(res=" + z + ", needUndo=" + z2 + ", replacement=" + str + ")";
    }
}
