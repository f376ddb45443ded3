package app.actionmode

/** A started selection action mode. */
fun interface ActionModeHandle {
    fun finish()
}
