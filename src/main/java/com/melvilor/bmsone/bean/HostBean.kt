/*
 * Mutable holder for hostName, url, token, acc and pass strings.
 */
package com.melvilor.bmsone.bean

class HostBean {
    var hostName: String = ""
    var url: String = ""
    var token: String = ""
    var acc: String = ""
    var pass: String = ""

    /**
     * Leaves all five fields at their empty-string defaults.
     */
    constructor() {}
    /**
     * Sets all five fields at once, in the parameter order shown.
     */
    constructor(hostName : String, url: String, token: String, acc: String, pass: String) {
        this.hostName = hostName
        this.url = url
        this.token = token
        this.acc = acc
        this.pass = pass
    }
}
