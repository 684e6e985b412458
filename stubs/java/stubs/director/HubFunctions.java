/*
 * The Director stand-in's answers for the home hub and the settings screens: GetVersionInfo gives
 * the Director's version (the version attribute of the home data) and the version of its media
 * service.
 */
package stubs.director;

public final class HubFunctions {
    /** The media service version the stand-in reports. */
    public static final String MEDIA_VERSION = "1.4.0";

    private HubFunctions() {
    }

    public static void install(DirectorStandIn standIn) {
        standIn.addFunction("GetVersionInfo", (client, params, request) -> "<director>"
                + standIn.home().getDocumentElement().getAttribute("version") + "</director><media>" + MEDIA_VERSION + "</media>");
    }
}
