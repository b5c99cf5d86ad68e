// Stand-in for Google sign-in (play-services-auth), a service not rebuilt here.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
}
