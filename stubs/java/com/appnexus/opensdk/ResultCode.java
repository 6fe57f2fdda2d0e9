// Stand-in for the AppNexus SDK's ResultCode: why an ad request failed (the stand-in only ever reports "no fill").
package com.appnexus.opensdk;

public enum ResultCode {
    UNABLE_TO_FILL
}
