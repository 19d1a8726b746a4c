// Stand-in for Google Play services' ConnectionResult (com.google.android.gms.common); never
// reported here.
package com.google.android.gms.common;

public class ConnectionResult {
}
