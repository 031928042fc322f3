// Stand-in for the StartApp ad SDK.
package com.startapp.android.publish.adsCommon

abstract class Ad
