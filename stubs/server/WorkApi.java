/*
 * Stand-in backend (see StandInServer): work orders on site.
 */
package server;

class WorkApi {

    static void register(StandInServer s) {
    }
}
