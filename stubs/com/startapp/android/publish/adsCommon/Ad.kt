// Stand-in for the StartApp SDK, an ad network that can't be had here.
package com.startapp.android.publish.adsCommon

abstract class Ad
