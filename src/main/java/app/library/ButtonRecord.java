/*
 * Pairs a dialog button type with the action it runs. Equality and hashCode use only type, so two
 * records with the same type but different actions compare equal, and hashCode needs a non-null
 * type.
 */
package app.library;

public final class ButtonRecord {
    public final Runnable action;
    public final DialogButton type;

    public ButtonRecord(DialogButton dialogButton, Runnable runnable) {
        type = dialogButton;
        action = runnable;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ButtonRecord)) {
            return false;
        }
        ButtonRecord buttonRecord = (ButtonRecord) other;
        if (type == buttonRecord.type) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return type.hashCode();
    }

    @Override
    public final String toString() {
        return "ButtonRecord(type=" + type + ')';
    }
}
