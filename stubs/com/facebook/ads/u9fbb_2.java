// Stand-in for Facebook Audience Network's Ad type (com.facebook.ads, obfuscated name as called).
package com.facebook.ads;

public interface u9fbb_2 {
}
