package app.library

/** A message dialog's button, by its text: Ok is the positive button, Cancel the negative one. */
enum class DialogButton(val textRes: Int) {
    Ok(android.R.string.ok),
    Cancel(android.R.string.cancel)
}
