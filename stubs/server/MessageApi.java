/*
 * Stand-in backend (see StandInServer): messages, smart helper, help, feedback, favorites, pages.
 */
package server;

class MessageApi {

    static void register(StandInServer s) {
    }
}
