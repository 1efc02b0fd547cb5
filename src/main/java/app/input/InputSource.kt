package app.input

/** Tells the kind of input (touch or keyboard) that the user works with now. */
interface InputSource {
    val source: InputType
}
