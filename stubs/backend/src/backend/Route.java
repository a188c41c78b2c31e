package backend;

/** One served route: returns the envelope's data (JsonElement, String, number, boolean or null). */
interface Route {
    Object handle(Req r);
}
