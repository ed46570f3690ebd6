// Stand-in for the Xsolla payments library's access token: the token a game server got for an order.
package com.xsolla.android.payments.data

class AccessToken(val token: String)
