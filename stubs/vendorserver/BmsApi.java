/* Part of the vendor server stand-in (see VendorServer): the Bms endpoints. */
package vendorserver;

class BmsApi {
    static void register(VendorServer s) {
    }
}
