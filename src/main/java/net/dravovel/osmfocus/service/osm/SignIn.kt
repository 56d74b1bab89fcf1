package net.dravovel.osmfocus.service.osm

/** Signs the user in to OSM and hands back an access token for the API; blocking. */
fun interface SignIn {
    /**
     * Runs on the caller's thread; the result can't be null.
     */
    fun signIn(): String
}
