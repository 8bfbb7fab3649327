/*
 * Stand-in backend (see StandInServer): wallet, bank cards, withdrawals.
 */
package server;

class WalletApi {

    static void register(StandInServer s) {
    }
}
