// Stand-in for Google Play services (not available here): names an API a GoogleApiClient can use.
package com.google.android.gms.common.api;

public final class Api<O> {
}
