/*
 * Stand-in backend (see StandInServer): certification, real-name authentication, levels.
 */
package server;

class AuthApi {

    static void register(StandInServer s) {
    }
}
