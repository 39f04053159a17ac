package com.melvilor.bmsone.uis

/**
 * Distinct style codes 1 to 3; keep them unique.
 */
var styleLink = 1
var stylePeople = 2
var styleEquip = 3
