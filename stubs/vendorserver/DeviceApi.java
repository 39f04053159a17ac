/* Part of the vendor server stand-in (see VendorServer): the Device endpoints. */
package vendorserver;

class DeviceApi {
    static void register(VendorServer s) {
    }
}
