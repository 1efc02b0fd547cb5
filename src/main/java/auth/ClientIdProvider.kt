package auth

/** The app's client id at the maker's sign-in service (the push registration callbacks name it). */
object ClientIdProvider {
    const val clientId: String = "branolia-app"
}
