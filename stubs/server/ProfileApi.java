/*
 * Stand-in backend (see StandInServer): profile, settings, gesture settings, score.
 */
package server;

class ProfileApi {

    static void register(StandInServer s) {
    }
}
