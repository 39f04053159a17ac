/* Part of the vendor server stand-in (see VendorServer): the Map endpoints. */
package vendorserver;

class MapApi {
    static void register(VendorServer s) {
    }
}
