/* Part of the vendor server stand-in (see VendorServer): the Account endpoints. */
package vendorserver;

class AccountApi {
    static void register(VendorServer s) {
    }
}
