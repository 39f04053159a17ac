package com.melvilor.bmsone.weigth

/**
 * The mileage page: a web page screen like WebViewActivity5.
 */
class WebViewActivity6 : WebViewActivity5()
