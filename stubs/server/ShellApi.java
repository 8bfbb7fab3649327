/*
 * Stand-in backend (see StandInServer): the main shell: duty, version, push id, message counts.
 */
package server;

class ShellApi {

    static void register(StandInServer s) {
    }
}
