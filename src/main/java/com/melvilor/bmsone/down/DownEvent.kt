package com.melvilor.bmsone.down

/**
 * A step of the update download, posted on EventBus by DownManager.
 */
class DownEvent(var state: Int) {
    companion object {
        const val down_Check = 0
        const val down_Start = 1
        const val down_Progress = 2
        const val down_Finish = 3
        const val down_Error = 4
    }

    var exist = false
    var fileLong = 0L
    var netLong = 0L
    var progress = 0
    var error_msg = ""
}
