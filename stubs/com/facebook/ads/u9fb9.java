// Stand-in for Facebook Audience Network's AdError type (com.facebook.ads, obfuscated name as
// called); never reported here.
package com.facebook.ads;

public class u9fb9 {
}
