/*
 * Stand-in backend (see StandInServer): deposit and its payment.
 */
package server;

class DepositApi {

    static void register(StandInServer s) {
    }
}
