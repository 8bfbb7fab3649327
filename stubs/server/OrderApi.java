/*
 * Stand-in backend (see StandInServer): orders.
 */
package server;

class OrderApi {

    static void register(StandInServer s) {
    }
}
